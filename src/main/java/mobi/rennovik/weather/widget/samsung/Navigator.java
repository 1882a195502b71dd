/*
 * Builds explicit intents for the app's screens and starts them at once, except getMainIntent,
 * which only returns the intent for the caller to use.
 */
package mobi.rennovik.weather.widget.samsung;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import base.aidl.RAccuCity;

/**
 * Opens the app's screens. The hourly and daily pages go through DetailActivity with the extras it
 * reads: to_page, city and epoch_time.
 */
public class Navigator {

    /**
     * firstCity is true when no city is stored yet; the add-city screen then opens the main screen
     * once the city is added, instead of just closing.
     */
    public static void openAddCity(Activity activity, boolean firstCity) {
        Intent intent = new Intent(activity, AddCityActivity.class);
        intent.putExtra(AddCityActivity.EXTRA_FIRST_CITY, firstCity);
        activity.startActivity(intent);
    }

    public static void openSettings(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    public static void openHourlyWeather(Context context) {
        Intent intent = new Intent(context, DetailActivity.class);
        // No city or time is passed for the hourly page; to_page alone tells DetailActivity which
        // page to show.
        intent.putExtra("to_page", "hourly");
        context.startActivity(intent);
    }

    public static void openDailyWeather(Context context, RAccuCity city, long epochTime) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("to_page", "daily");
        intent.putExtra("city", city);
        // epochTime goes in as a long extra, so the receiving side must read it with a long
        // getter, since getIntExtra would not find it.
        intent.putExtra("epoch_time", epochTime);
        context.startActivity(intent);
    }

    public static Intent getMainIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }
}
