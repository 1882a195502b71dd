/*
 * Checks a background refresh from end to end. The default time zone is set so that it is local
 * midday. Tokyo is added, a home-screen widget is placed, and Tokyo's current-conditions timestamp
 * is back-dated. A screen-on broadcast is sent, and the test waits for the cache to be current
 * again, the manager to report action 60, the widget to be redrawn and the city-change broadcast
 * to be sent.
 */
package mobi.rennovik.weather.widget.samsung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.rennovik.weather.widget.samsung.accu.AccuMessage;
import mobi.rennovik.weather.widget.samsung.accu.AccuWeatherManager;
import mobi.rennovik.weather.widget.samsung.accu.WeatherCache;
import mobi.rennovik.weather.widget.samsung.beautywidget.BeautyWidget4x2ProviderA;
import mobi.rennovik.weather.widget.samsung.d.SharedPrefs;
import mobi.rennovik.weather.widget.samsung.service.CoreService;

/** A screen-on event refreshes the current city once its cache is out of date. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRefreshJobTest {
    /**
     * The city key under which Tokyo's cache is kept.
     */
    private static final String TOKYO = "226396";

    @Test
    public void screenOnRefreshesAnExpiredCityAndEverythingFollows() {
        // No automatic refresh runs between 23:00 and 06:00 local time: the local time is made
        // midday, wherever and whenever the test runs.
        int utcHour = (int) (System.currentTimeMillis() / 3600000L % 24);
        // The offset is 12 minus the UTC hour: at 03 UTC it gives "GMT+09:00", at 20 UTC
        // "GMT-08:00". %+03d always writes the sign and two digits. Hours 0 to 23 give offsets
        // from +12 to −11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+03d:00", 12 - utcHour)));
        Host host = new Host();

        // Tokyo is added as a user adds the first city.
        UiSteps.startWithCity(host, "Tokyo");
        // Adding the first city must leave CoreService running, since it handles the screen-on
        // broadcast.
        assertTrue(CoreService.running);
        ShadowAppWidgetManager homeScreen = shadowOf(AppWidgetManager.getInstance(host.app));
        int widget = homeScreen.createWidget(BeautyWidget4x2ProviderA.class, R.layout.beauty_widget_4x2a);
        // The new widget must first show Tokyo, or the later check could not tell a redraw from a
        // first draw.
        assertTrue(host.waitFor(() -> "Tokyo".equals(location(homeScreen, widget)), 10000));
        List<Integer> messages = Collections.synchronizedList(new ArrayList<>());
        // Records every action code the manager sends from now on; the list is synchronised
        // because notifications may arrive from other threads.
        AccuWeatherManager.getInstance().addObserver((o, message) -> messages.add(((AccuMessage) message).action));

        // Two hours later: current conditions are out of date (after one hour), the forecasts not.
        WeatherCache.saveTimestamp(TOKYO, 1, System.currentTimeMillis() - 2 * 3600000L);
        assertEquals(1, WeatherCache.getCacheState(TOKYO));
        ((TextView) homeScreen.getViewFor(widget).findViewById(R.id.curr_location_tv)).setText("stale");
        // Clears earlier broadcasts, so only those caused by screen-on are counted below.
        shadowOf(host.app).clearBroadcastIntents();
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));

        assertTrue(host.waitFor(() -> WeatherCache.getCacheState(TOKYO) == 0, 10000));
        // This wait is not asserted; the assertion after it repeats the condition with a message
        // listing the actions and the label, for a readable failure.
        host.waitFor(() -> messages.contains(60) && "Tokyo".equals(location(homeScreen, widget)), 10000);
        assertTrue(messages + " " + location(homeScreen, widget), messages.contains(60) && "Tokyo".equals(location(homeScreen, widget)));
        boolean announced = false;
        // Any one broadcast with this action is enough.
        for (Intent sent : shadowOf(host.app).getBroadcastIntents()) {
            announced |= "action_current_city_data_changed".equals(sent.getAction());
        }
        assertTrue(announced);
        // The day of this first refresh is kept, so the first refresh of the next day is forced.
        assertTrue(DateUtils.isToday(SharedPrefs.readLong(host.app, "auto_load_default_city_weather_day_first_time", 0)));
    }

    private static String location(ShadowAppWidgetManager homeScreen, int widget) {
        return ((TextView) homeScreen.getViewFor(widget).findViewById(R.id.curr_location_tv)).getText().toString();
    }
}
