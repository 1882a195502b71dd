/*
 * Maps a numeric weather icon code and a day flag to a drawable resource ID. A fixed table is
 * built once in a static block. Codes 1 to 44 are looked up with an optional night key, and
 * everything else falls back to the sun icon.
 */
package mobi.rennovik.weather.widget.samsung.accu;

import java.util.HashMap;

import mobi.rennovik.weather.widget.samsung.R;

public class WeatherIcons {

    /**
     * Keys are the code as a string, or the code plus "_night" for the two night variants.
     */
    private static HashMap<String, Integer> weatherIconMap = new
            HashMap<String, Integer>();

    static {
        // Codes 9, 10, 27 and 28 have no entry, so within the range they fall back to the sun icon
        // in getWeatherIcon.
        weatherIconMap.put(String.valueOf(1),
                R.mipmap.weather_icon_40_d_sun);
        weatherIconMap.put(String.valueOf(2),
                R.mipmap.weather_icon_40_d_sun);
        weatherIconMap.put(String.valueOf(3),
                R.mipmap.weather_icon_40_d_sunny_cloudy);
        weatherIconMap.put(String.valueOf(4),
                R.mipmap.weather_icon_40_d_sun);
        weatherIconMap.put(String.valueOf(5),
                R.mipmap.weather_icon_40_d_haze);
        weatherIconMap.put(String.valueOf(6),
                R.mipmap.weather_icon_40_d_sunny_cloudy);
        weatherIconMap.put(String.valueOf(7),
                R.mipmap.weather_icon_40_d_sunny_cloudy);
        weatherIconMap.put(String.valueOf(7) + "_night",
                R.mipmap.weather_icon_40_n_moon_cloudy);
        weatherIconMap.put(String.valueOf(8),
                R.mipmap.weather_icon_40_d_cloud);
        weatherIconMap.put(String.valueOf(11),
                R.mipmap.weather_icon_40_d_fog);
        weatherIconMap.put(String.valueOf(11) + "_night",
                R.mipmap.weather_icon_40_n_moon_fog);
        weatherIconMap.put(String.valueOf(12),
                R.mipmap.weather_icon_40_d_rainstorm);
        weatherIconMap.put(String.valueOf(13),
                R.mipmap.weather_icon_40_d_moderate_rain);
        weatherIconMap.put(String.valueOf(14),
                R.mipmap.weather_icon_40_d_moderate_rain);
        weatherIconMap.put(String.valueOf(15),
                R.mipmap.weather_icon_40_d_thunder);
        weatherIconMap.put(String.valueOf(16),
                R.mipmap.weather_icon_40_d_thunder);
        weatherIconMap.put(String.valueOf(17),
                R.mipmap.weather_icon_40_d_thunder);
        weatherIconMap.put(String.valueOf(18),
                R.mipmap.weather_icon_40_d_rain);
        weatherIconMap.put(String.valueOf(19),
                R.mipmap.weather_icon_40_d_snow);
        weatherIconMap.put(String.valueOf(20),
                R.mipmap.weather_icon_40_d_snow);
        weatherIconMap.put(String.valueOf(21),
                R.mipmap.weather_icon_40_d_snow);
        weatherIconMap.put(String.valueOf(22),
                R.mipmap.weather_icon_40_d_snow);
        weatherIconMap.put(String.valueOf(23),
                R.mipmap.weather_icon_40_d_moderate_snow);
        weatherIconMap.put(String.valueOf(24),
                R.mipmap.weather_icon_40_d_hail);
        weatherIconMap.put(String.valueOf(25),
                R.mipmap.weather_icon_40_d_rain);
        weatherIconMap.put(String.valueOf(26),
                R.mipmap.weather_icon_40_d_hail);
        weatherIconMap.put(String.valueOf(29),
                R.mipmap.weather_icon_40_d_snow);
        weatherIconMap.put(String.valueOf(30),
                R.mipmap.weather_icon_40_d_hot_temp);
        weatherIconMap.put(String.valueOf(31),
                R.mipmap.weather_icon_40_d_cold_temp);
        weatherIconMap.put(String.valueOf(32),
                R.mipmap.weather_icon_40_d_wind);

        weatherIconMap.put(String.valueOf(33),
                R.mipmap.weather_icon_40_n_moon);
        weatherIconMap.put(String.valueOf(34),
                R.mipmap.weather_icon_40_n_moon);
        weatherIconMap.put(String.valueOf(35),
                R.mipmap.weather_icon_40_n_moon_cloudy);
        weatherIconMap.put(String.valueOf(36),
                R.mipmap.weather_icon_40_n_moon);
        weatherIconMap.put(String.valueOf(37),
                R.mipmap.weather_icon_40_d_haze);
        weatherIconMap.put(String.valueOf(38),
                R.mipmap.weather_icon_40_n_moon_cloudy);
        weatherIconMap.put(String.valueOf(39),
                R.mipmap.weather_icon_40_d_moderate_rain);
        weatherIconMap.put(String.valueOf(40),
                R.mipmap.weather_icon_40_d_moderate_rain);
        weatherIconMap.put(String.valueOf(41),
                R.mipmap.weather_icon_40_d_thunder);
        weatherIconMap.put(String.valueOf(42),
                R.mipmap.weather_icon_40_d_thunder);
        weatherIconMap.put(String.valueOf(43),
                R.mipmap.weather_icon_40_d_snow);
        weatherIconMap.put(String.valueOf(44),
                R.mipmap.weather_icon_40_d_moderate_snow);
    }

    /**
     * Example: code 7 with isday false uses key "7_night" and gets the cloudy moon icon; code 9
     * finds no entry and gets the sun; code 0 or 45 skips the lookup and gets the sun.
     */
    public static int getWeatherIcon(int iconId, boolean isday) {
        int iconResId = R.mipmap.weather_icon_40_d_sun;
        if (iconId >= 1 && iconId <= 44) {
            String key = getIconKey(iconId, isday);
            Integer icon = weatherIconMap.get(key);
            // The null check is needed because unboxing a missing entry would throw
            // NullPointerException.
            iconResId = (icon == null) ? R.mipmap.weather_icon_40_d_sun : icon;
        }
        return iconResId;
    }

    /**
     * Only codes 7 and 11 have night keys. Any other code ignores isday, so code 8 at night maps
     * to "8" and its day icon.
     */
    private static String getIconKey(int iconId, boolean isday) {
        String key = String.valueOf(iconId);
        if ((iconId == 11 && !isday) || (iconId == 7 && !isday)) {
            key = iconId + "_night";
        }
        return key;
    }
}
