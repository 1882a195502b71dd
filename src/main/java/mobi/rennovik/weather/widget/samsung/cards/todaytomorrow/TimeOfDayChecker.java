/*
 * Reports whether the current hour in the city's time zone is 0 through 17, so midnight up to
 * 17:59 counts as daytime.
 */
package mobi.rennovik.weather.widget.samsung.cards.todaytomorrow;

import base.aidl.RAccuCity;

import mobi.rennovik.weather.widget.samsung.utils.CityUtils;
import mobi.rennovik.weather.widget.samsung.utils.DateFormatUtil;

public class TimeOfDayChecker {

    public static boolean isDaytime(RAccuCity city) {
        int hour = DateFormatUtil.getHourOfDay(CityUtils.getTimeZoneId(city));
        return hour >= 0 && hour < 18;
    }

}
