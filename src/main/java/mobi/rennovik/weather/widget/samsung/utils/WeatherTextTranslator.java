/*
 * Turns a weather phrase from the service into the text to display, looking up a string resource
 * whose name is built from the phrase.
 */
package mobi.rennovik.weather.widget.samsung.utils;

import android.content.Context;
import android.text.TextUtils;

import mobi.rennovik.weather.widget.samsung.App;

/**
 * The service answers in "en-us" (LocaleHelper). A phrase with a string resource named
 * "weather_text_" plus the phrase in lower case, non-letters as "_" (e.g. "Mostly sunny" ->
 * weather_text_mostly_sunny), is shown from that resource; any other phrase is shown as it came.
 */
public class WeatherTextTranslator {

    public static String translate(String weatherText) {
        // Null and empty phrases both give "", never a lookup.
        if (TextUtils.isEmpty(weatherText)) {
            return "";
        }
        Context context = App.getAppContext();
        // Trimming comes first, and each run of non-letters and non-digits becomes one "_": "
        // Partly cloudy w/ showers " becomes weather_text_partly_cloudy_w_showers.
        String name = "weather_text_" + weatherText.trim().toLowerCase().replaceAll("[^a-z0-9]+", "_");
        int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no resource of that name exists, so the phrase is passed
        // back untouched.
        return resId != 0 ? context.getString(resId) : weatherText;
    }
}
