/*
 * Helpers that read a city's key and time zone, accepting a null city and falling back to the
 * device zone.
 */
package mobi.rennovik.weather.widget.samsung.utils;

import android.text.TextUtils;

import base.aidl.RAccuCity;

import java.util.TimeZone;

public class CityUtils {

    public static String getCityKey(RAccuCity city) {
        return city == null ? null : city.key;
    }

    /**
     * The city's stored time zone id, e.g. "Asia/Shanghai". A city without one (or no city) gives
     * the device's zone.
     */
    public static String getTimeZoneId(RAccuCity city) {
        if (city == null || TextUtils.isEmpty(city.timeZoneName)) {
            return TimeZone.getDefault().getID();
        }
        return city.timeZoneName;
    }

    public static TimeZone getTimeZone(RAccuCity city) {
        // TimeZone.getTimeZone gives GMT for an id it cannot parse, so a malformed stored name
        // yields GMT rather than the device zone.
        return TimeZone.getTimeZone(getTimeZoneId(city));
    }
}
