/*
 * Finds the forecast whose day matches a given instant, and prints instants as text. Every lookup
 * ends in isSameDay, which places both instants on the given zone's calendar and compares year and
 * day of year. The public lookup names all lead into one private loop, and getForecastForDate
 * repeats that loop for the AccuDayWeather model. Formatting builds a fresh SimpleDateFormat per
 * call, in the default locale and the given zone.
 */
package mobi.rennovik.weather.widget.samsung.utils;

import base.aidl.RAccuDailyWeather;
import base.aidl.RDailyForecasts;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuDayWeather;

/**
 * Date formatting and forecast-day lookup. Times are epoch milliseconds; a zone is given as a
 * TimeZone or as its id.
 */
public class DateFormatUtil {

    //=================================forecast lookup====================================================================//

    /**
     * The entry whose date (epochDate) falls on the same day as time, both taken in zone; null
     * when there is none.
     */
    public static RDailyForecasts findForecast(TimeZone zone, RAccuDailyWeather weather, long time) {
        return weather == null ? null : findForecast(zone, weather.dailyForecasts, time);
    }

    public static RDailyForecasts findTodayForecast(TimeZone zone, RAccuDailyWeather weather, long time) {
        return findForecast(zone, weather, time);
    }

    public static RDailyForecasts getDailyForecast(TimeZone zone, RAccuDailyWeather weather, long time) {
        return findForecast(zone, weather, time);
    }

    public static RDailyForecasts findDailyForecast(String zoneId, List<RDailyForecasts> forecasts, long time) {
        return findForecast(TimeZone.getTimeZone(zoneId), forecasts, time);
    }

    /**
     * Returns the first match in list order. Null entries are skipped, and a null list gives null,
     * the same as no match.
     */
    private static RDailyForecasts findForecast(TimeZone zone, List<RDailyForecasts> forecasts, long time) {
        if (forecasts != null) {
            for (RDailyForecasts forecast : forecasts) {
                if (forecast != null && isSameDay(zone, forecast.epochDate, time)) {
                    return forecast;
                }
            }
        }
        return null;
    }

    public static AccuDayWeather.DailyForecasts getForecastForDate(TimeZone zone, AccuDayWeather weather, long time) {
        if (weather != null && weather.dailyForecasts != null) {
            for (AccuDayWeather.DailyForecasts forecast : weather.dailyForecasts) {
                if (forecast != null && isSameDay(zone, forecast.epochDate, time)) {
                    return forecast;
                }
            }
        }
        return null;
    }

    /**
     * The zone decides the day. With UTC+8, 15:30 and 16:30 UTC share a UTC date but fall on
     * different local days (23:30, then 00:30 the next day). Both values are read as epoch
     * milliseconds.
     */
    private static boolean isSameDay(TimeZone zone, long time1, long time2) {
        Calendar c1 = Calendar.getInstance(zone);
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance(zone);
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The current hour, 0 to 23, in that zone; an id TimeZone.getTimeZone cannot parse is read as
     * GMT.
     */
    public static int getHourOfDay(String zoneId) {
        return Calendar.getInstance(TimeZone.getTimeZone(zoneId)).get(Calendar.HOUR_OF_DAY);
    }

    //=================================formatting====================================================================//

    private static String format(String pattern, long time, TimeZone zone) {
        // SimpleDateFormat holds mutable state, so a new one per call means no instance is shared
        // between threads. The default locale sets month and weekday names, so "Jul" and "Mon"
        // appear only in English locales.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(zone);
        return format.format(new Date(time));
    }

    /** "07/10" */
    public static String formatDate(long time, String zoneId) {
        return format("MM/dd", time, TimeZone.getTimeZone(zoneId));
    }

    /** "14:05" */
    public static String formatTime(long time, String zoneId) {
        return formatTime(TimeZone.getTimeZone(zoneId), time);
    }

    /**
     * This overload takes the zone first, unlike the String form above, which takes the time
     * first.
     */
    public static String formatTime(TimeZone zone, long time) {
        return format("HH:mm", time, zone);
    }

    /** Date and time joined by a comma: "07/10,14:05". */
    public static String formatDateTime(TimeZone zone, long time) {
        // Example: 14:05 on 10 July in the zone gives "07/10,14:05", with no space after the
        // comma.
        return format("MM/dd", time, zone) + "," + formatTime(zone, time);
    }

    /** "Jul 10" */
    public static String formatMonthDay(long time, TimeZone zone) {
        return format("MMM d", time, zone);
    }

    /** "Mon" */
    public static String formatWeekday(long time, TimeZone zone) {
        return format("EEE", time, zone);
    }

    public static String formatWeekday(long time, String zoneId) {
        return formatWeekday(time, TimeZone.getTimeZone(zoneId));
    }
}
