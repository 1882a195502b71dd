/*
 * Drives the ongoing weather notification through a whole session in one test. A city is added
 * through the main screen, CoreService is started, and the posted notification's RemoteViews are
 * inflated and read back against the focus weather that AccuWeatherManager holds. The same
 * notification is then followed through a unit-change broadcast, a tap on its content intent, a
 * daily reply with no forecasts, and two city-change broadcasts sent back to back. Every assertion
 * reads through the system NotificationManager and an applied view tree (shown() and text()),
 * never through the job's fields.
 */
package mobi.rennovik.weather.widget.samsung.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import base.aidl.RAccuCity;
import base.aidl.RAccuCurrentWeather;
import base.aidl.RAccuDailyWeather;
import base.aidl.RDailyForecasts;
import mobi.rennovik.weather.widget.samsung.AppUtils;
import mobi.rennovik.weather.widget.samsung.Host;
import mobi.rennovik.weather.widget.samsung.MainActivity;
import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.UiSteps;
import mobi.rennovik.weather.widget.samsung.accu.AccuWeather;
import mobi.rennovik.weather.widget.samsung.accu.AccuWeatherManager;
import mobi.rennovik.weather.widget.samsung.service.CoreService;
import mobi.rennovik.weather.widget.samsung.utils.DegreeType;
import mobi.rennovik.weather.widget.samsung.utils.TemperatureFormatter;

/** Runs in a JVM named as CoreService's ":dae3" process, where the notification shows. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {
    /**
     * Declared before notifications because that field's initialiser reads host.app; swapping the
     * two would read an unset field.
     */
    private final Host host = new Host();
    private final NotificationManager notifications = host.app.getSystemService(NotificationManager.class);

    @Test
    public void coreServiceShowsTheCityWeatherAndATapOpensTheMainScreen() throws Exception {
        // Fails at once if run in the main process, before any of the waits below can time out.
        assertFalse(AppUtils.isMainProcess());
        // Tokyo is added as a user adds the first city; the main screen's visibility is kept to
        // match the notification's.
        String visibility = UiSteps.text(UiSteps.startWithCity(host, "Tokyo"), R.id.visible_tv);
        // Closing the screen leaves CoreService as the only poster; the focus weather read next is
        // what every later title and range is checked against.
        host.current().finish();
        AccuWeather weather = AccuWeatherManager.getInstance().getFocusWeather();
        RAccuCurrentWeather current = weather.mRAccuCurrentWeather;
        RDailyForecasts today = weather.mRAccuDailyWeather.dailyForecasts.get(0);

        // shown() returns null unless exactly one notification with a contentView is active, so
        // anything left over would make the wait below fail.
        notifications.cancelAll();
        CoreService.start(host.app);
        // Polls for up to 10000 ms, because the service posts after its own weather answers
        // arrive.
        assertTrue(host.waitFor(() -> shown() != null, 10000));

        Notification notification = shown().getNotification();
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Built the way the title must read, for example a metric value of 21.6 rounds to 22 and
        // gives "22°C Cloudy".
        String title = Math.round(current.temp.metricValue.value) + "°C " + current.weatherText;
        assertEquals(title, text(notification.contentView, R.id.notify_title));
        assertEquals(range(today), text(notification.contentView, R.id.notify_title_right));
        assertEquals("Tokyo", text(notification.contentView, R.id.notify_subtitle));
        // Only the shape of the time is checked, since the time is the moment of posting.
        assertTrue(text(notification.contentView, R.id.notify_subtitle_right).matches("Updated \\d\\d:\\d\\d"));

        RemoteViews big = notification.bigContentView;
        assertEquals(title, text(big, R.id.notify_title));
        assertEquals(today.day.precipitationProbability + "%", text(big, R.id.notify_rainfall_probability_text));
        assertEquals("Medium", text(big, R.id.notify_uv_text)); // UV index 6
        assertEquals("Light wind", text(big, R.id.notify_wind_text)); // 11 km/h
        assertEquals("16.1km", text(big, R.id.notify_visibility_text));
        // Ties the notification to the main screen: both must show the same visibility text that
        // the screen showed when Tokyo was added.
        assertEquals(visibility, text(big, R.id.notify_visibility_text));
        int[][] days = {{R.id.notify_tomorrow_week, R.id.notify_tomorrow_t},
                {R.id.notify_after_tomorrow_week, R.id.notify_after_tomorrow_t},
                {R.id.notify_big_after_tomorrow_week, R.id.notify_big_after_tomorrow_t}};
        // Weekdays are counted from today in Tokyo's zone rather than the JVM's, so forecast 1 is
        // tomorrow there; row i-1 of days holds the weekday and range ids for forecast i.
        LocalDate tokyoToday = LocalDate.now(ZoneId.of("Asia/Tokyo"));
        for (int i = 1; i <= 3; i++) {
            String weekday = tokyoToday.plusDays(i).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.getDefault());
            assertEquals(weekday, text(big, days[i - 1][0]));
            assertEquals(range(weather.mRAccuDailyWeather.dailyForecasts.get(i)), text(big, days[i - 1][1]));
        }

        // Once the start's own refresh is over, a unit change redraws it in that unit (the
        // settings screen saves and announces it so).
        host.settle();
        TemperatureFormatter.saveUnit(DegreeType.Fahrenheit);
        host.app.sendBroadcast(new Intent("action_change_temp_unit"));
        // Any whole Fahrenheit number is accepted, negatives included; the converted value itself
        // is not recomputed here.
        assertTrue(host.waitFor(() -> text(shown().getNotification().contentView, R.id.notify_title)
                .matches("-?\\d+°F " + current.weatherText), 10000));

        // A tap goes through NotificationActivity, which opens the main screen marked as from it.
        shown().getNotification().contentIntent.send();
        assertTrue(host.waitFor(() -> host.current() instanceof MainActivity
                && host.current().getIntent().getIntExtra("from", 0) == 1, 10000));

        // A daily reply without forecasts cancels the notification rather than failing on it, and
        // the service leaves the foreground with it.
        CoreService service = host.service(CoreService.class);
        // A second notifier given the service both as context and as listener, so its notify and
        // cancel calls reach the service's foreground state.
        WeatherNotification notifier = new WeatherNotification(service, service);
        notifier.refresh();
        // Waits until this notifier's own notification is the service's foreground one, so the
        // stop asserted below can only come from this notifier.
        assertTrue(host.waitFor(() -> notifier.notification != null
                && shadowOf(service).getLastForegroundNotification() == notifier.notification, 10000));
        RAccuDailyWeather noDays = new RAccuDailyWeather();
        noDays.dailyForecasts = new ArrayList<>();
        // The empty RAccuDailyWeather travels as the message object; the "key" extra is the same
        // key Tokyo is broadcast with further down.
        Message reply = Message.obtain(null, 2, noDays);
        reply.getData().putString("key", "226396");
        notifier.onMessage(reply);
        // shown() also returns null when more than one notification is active, so this together
        // with the foreground check pins the cancel.
        assertNull(shown());
        assertTrue(shadowOf(service).isForegroundStopped());

        // London is asked for and Tokyo right after, before London's replies are handled: they
        // are not taken for Tokyo's (London has nothing stored, so they cancelled it), and only
        // Tokyo's own weather is shown.
        TemperatureFormatter.saveUnit(DegreeType.Centigrade);
        List<String> posted = new ArrayList<>();
        // Kept in no variable: only its listener matters, recording each post as title and range
        // joined by a space.
        new WeatherNotification(service, new WeatherNotification.Listener() {
            @Override
            public void onCancel(int notifyId) {
            }

            @Override
            public void onNotify(int notifyId, Notification posting) {
                posted.add(text(posting.contentView, R.id.notify_title) + " " + text(posting.contentView, R.id.notify_title_right));
            }
        });
        host.app.sendBroadcast(new Intent("action_current_city_data_changed").putExtra("city", new RAccuCity("328328", "London")));
        host.app.sendBroadcast(new Intent("action_current_city_data_changed").putExtra("city", new RAccuCity("226396", "Tokyo")));
        // Lets both broadcasts and the replies they trigger finish before the recorded posts are
        // read.
        host.settle();
        // A non-empty list proves Tokyo was posted at least once; the loop proves no post carried
        // London's values or anything else but Tokyo's.
        assertFalse(posted.isEmpty());
        for (String each : posted) {
            assertEquals(title + " " + range(today), each);
        }
    }

    private StatusBarNotification shown() {
        StatusBarNotification[] active = notifications.getActiveNotifications();
        // The contentView check skips an active notification that has no custom layout, since
        // text() needs one.
        return active.length == 1 && active[0].getNotification().contentView != null ? active[0] : null;
    }

    private String text(RemoteViews views, int id) {
        // Inflates the RemoteViews into a throwaway FrameLayout and reads the TextView text; an id
        // that is missing or not a TextView throws rather than returning empty.
        return ((TextView) views.apply(host.app, new FrameLayout(host.app)).findViewById(id)).getText().toString();
    }

    private static String range(RDailyForecasts day) {
        // Example: a minimum of 12.4 and a maximum of 19.5 give "12°C～20°C".
        return Math.round(day.temperature.minimum.value) + "°C～" + Math.round(day.temperature.maximum.value) + "°C";
    }
}
