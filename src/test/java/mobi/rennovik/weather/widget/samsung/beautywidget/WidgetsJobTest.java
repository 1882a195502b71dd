/*
 * Checks the three 4x2 home-screen widgets against the weather cached after a city is added
 * through the main screen. Each widget is created on Robolectric's ShadowAppWidgetManager from its
 * provider and layout, and its drawn views are read back with getViewFor. The expected text is a
 * regex built from today's date, the next two weekdays and the rounded focus temperature. shown()
 * joins the widget's texts with semicolons and is matched against that regex. The same test then
 * presses the update button, taps a widget body to open the app, and checks the shared request
 * config.
 */
package mobi.rennovik.weather.widget.samsung.beautywidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.rennovik.weather.widget.samsung.DetailActivity;
import mobi.rennovik.weather.widget.samsung.Host;
import mobi.rennovik.weather.widget.samsung.MainActivity;
import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.UiSteps;
import mobi.rennovik.weather.widget.samsung.accu.AccuWeatherManager;
import mobi.rennovik.weather.widget.samsung.accu.RequestFactory;

/** The three 4x2 home-screen widgets. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsJobTest {
    private final Host host = new Host();
    /**
     * createWidget on this shadow both creates the widget id and renders the provider's views,
     * which view() later returns.
     */
    private final ShadowAppWidgetManager homeScreen = shadowOf(AppWidgetManager.getInstance(host.app));

    @Test
    public void widgetsShowTheCachedWeatherRedrawAndOpenTheApp() {
        // Tokyo is added as a user adds the first city.
        MainActivity main = UiSteps.startWithCity(host, "Tokyo");
        // The main screen's wind (the details line and the wind card), to match the widget's.
        String wind = UiSteps.text(main, R.id.wind_tv);
        assertEquals(wind, UiSteps.text(main.findViewById(R.id.wind_card_view), R.id.speed_tv));
        main.finish();
        host.current();
        // The expected current temperature is taken from the manager's focus weather after the
        // city was loaded, in metric units, to match the °C in the pattern.
        float temperature = AccuWeatherManager.getInstance().getFocusWeather().mRAccuCurrentWeather.temp.metricValue.value;

        int[] widgets = {add(BeautyWidget4x2ProviderA.class, R.layout.beauty_widget_4x2a),
                add(BeautyWidget4x2ProviderB.class, R.layout.beauty_widget_4x2b),
                add(BeautyWidget4x2ProviderC.class, R.layout.beauty_widget_4x2c)};
        long now = System.currentTimeMillis();
        // Worked example: a temperature of 21.5 rounds to 22 and gives "22°C". Time and the two
        // daily ranges are matched only by shape (two-digit hh:mm, optionally negative whole
        // degrees), since their values depend on the clock and the cached forecast.
        String shown = "Tokyo;" + format("EEE", now) + " " + format("MMM d", now) + ";\\d\\d:\\d\\d;"
                + Math.round(temperature) + "°C;" + format("EEE", now + DateUtils.DAY_IN_MILLIS) + ";-?\\d+°C/-?\\d+°C;"
                + format("EEE", now + 2 * DateUtils.DAY_IN_MILLIS) + ";-?\\d+°C/-?\\d+°C";
        for (int widget : widgets) {
            // The wait's result is ignored so that the next assertion can print the actual text
            // beside the pattern if it still fails.
            host.waitFor(() -> shown(widget).matches(shown), 10000);
            assertTrue(shown(widget) + " should match " + shown, shown(widget).matches(shown));
            // Each widget's wind line must equal the wind text the main screen showed earlier.
            assertEquals(wind, text(widget, R.id.curr_weather_tv));
        }

        // The update button redraws what went stale.
        for (int widget : widgets) {
            ((TextView) view(widget).findViewById(R.id.curr_location_tv)).setText("stale");
        }
        // Only widget B's update button is clicked, yet all three must get the city back, so one
        // press redraws every widget.
        view(widgets[1]).findViewById(R.id.update_view).performClick();
        for (int widget : widgets) {
            assertTrue(host.waitFor(() -> "Tokyo".equals(text(widget, R.id.curr_location_tv)), 10000));
        }

        // A tap on the body opens the app.
        view(widgets[2]).findViewById(R.id.widget_container).performClick();
        // Either screen counts as opening the app.
        assertTrue(host.waitFor(() -> host.current() instanceof DetailActivity || host.current() instanceof MainActivity, 10000));

        // The shared request settings the widgets read with carry the tag of the city asked for.
        assertTrue(RequestFactory.getCurrentConfig("328328").getTag().startsWith("328328:"));
    }

    private int add(Class<? extends AppWidgetProvider> provider, int layout) {
        return homeScreen.createWidget(provider, layout);
    }

    private View view(int widget) {
        return homeScreen.getViewFor(widget);
    }

    /** City, date, time, current temperature, and tomorrow's and the next day's weekday and range. */
    private String shown(int widget) {
        StringBuilder texts = new StringBuilder();
        for (int id : new int[]{R.id.curr_location_tv, R.id.curr_date_tv, R.id.curr_time_tv, R.id.curr_weather_temp_tv,
                R.id.second_day_title, R.id.second_day_temp, R.id.third_day_title, R.id.third_day_temp}) {
            texts.append(texts.length() > 0 ? ";" : "").append(text(widget, id));
        }
        return texts.toString();
    }

    private String text(int widget, int id) {
        return ((TextView) view(widget).findViewById(id)).getText().toString();
    }

    /**
     * Formats in the default locale; with an English locale "EEE" gives a short weekday such as
     * Mon, and "MMM d" gives a form such as Jan 5.
     */
    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
