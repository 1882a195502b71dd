/*
 * Walks the main screen's four tabs for one city and checks the pages against each other: details,
 * forecast cards, tips and the widget list. It then makes the app reload through its broadcast.
 * Next it feeds the detail, tips and card views altered copies of the manager's weather to cover
 * missing data. Last, it checks that finishing the screen releases one service binding. Copies go
 * through a Parcel round trip, so the edits never reach the manager's own object.
 */
package mobi.rennovik.weather.widget.samsung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import base.aidl.RDailyForecasts;
import mobi.rennovik.weather.widget.samsung.accu.AccuWeather;
import mobi.rennovik.weather.widget.samsung.accu.AccuWeatherManager;
import mobi.rennovik.weather.widget.samsung.cards.todaytomorrow.TodayCardView;
import mobi.rennovik.weather.widget.samsung.cards.todaytomorrow.TomorrowCardView;
import mobi.rennovik.weather.widget.samsung.utils.DegreeType;
import mobi.rennovik.weather.widget.samsung.utils.TemperatureFormatter;
import mobi.rennovik.weather.widget.samsung.utils.WidgetApp;
import mobi.rennovik.weather.widget.samsung.view.DetailsView;
import mobi.rennovik.weather.widget.samsung.view.TipsFragmentView;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {

    private static int degrees(String text) {
        // Drops a trailing °C or °F and parses the rest, so "-3°C" gives -3; any other text throws
        // NumberFormatException.
        return Integer.parseInt(text.replaceAll("°[CF]$", ""));
    }

    @Test
    public void showsTheCitysWeatherOnEachPageAndRebindsWhenTheManagerReloads() {
        Host host = new Host();
        MainActivity main = UiSteps.startWithCity(host, "Tokyo");

        // Details: now, and today's range around it.
        String now = UiSteps.text(main, R.id.curr_temp_tv);
        String high = UiSteps.text(main, R.id.highest_temp_tv);
        String low = UiSteps.text(main, R.id.lowest_temp_tv);
        assertTrue(now + " " + low + " " + high, now.matches("-?\\d+°C") && high.matches("-?\\d+°C") && low.matches("-?\\d+°C"));
        // The current temperature must lie within today's range, for example low 12, now 15, high
        // 18.
        assertTrue(now + " " + low + " " + high, degrees(low) <= degrees(now) && degrees(now) <= degrees(high));
        assertFalse(UiSteps.text(main, R.id.desc_tv).isEmpty());
        assertTrue(UiSteps.text(main, R.id.humidity_tv).matches("\\d+%"));
        assertFalse(UiSteps.texts(main.findViewById(R.id.weather_scan_view), R.id.hour_temp_tv).isEmpty());

        // Forecast: today's card gives the same range, tomorrow's its own day.
        main.findViewById(R.id.tab_forecast).performClick();
        View today = main.findViewById(R.id.today_card);
        View tomorrow = main.findViewById(R.id.tomorrow_card);
        assertTrue(today.isShown());
        // Today's card must join the same low and high that the details page shows, for example
        // "12°C～18°C".
        assertEquals(low + "～" + high, UiSteps.text(today, R.id.tempValue));
        assertTrue(UiSteps.text(tomorrow, R.id.tempValue).matches("-?\\d+°C～-?\\d+°C"));
        // Different week labels show that tomorrow's card is not a copy of today's.
        assertNotEquals(UiSteps.text(today, R.id.week), UiSteps.text(tomorrow, R.id.week));

        // Tips: built from the forecast and the service's indices.
        main.findViewById(R.id.tab_tips).performClick();
        View tips = main.findViewById(R.id.recycler_view);
        // Waits because the tips list fills only after the page is shown, and requires more than
        // one tip name.
        assertTrue(host.waitFor(() -> tips.isShown() && UiSteps.texts(tips, R.id.tips_name).size() > 1, 10000));

        // More widgets: one card per app.
        main.findViewById(R.id.tab_widgets).performClick();
        RecyclerView widgets = main.findViewById(R.id.widget_list);
        assertTrue(widgets.isShown());
        // One adapter item per WidgetApp value, none dropped or repeated.
        assertEquals(WidgetApp.values().length, widgets.getAdapter().getItemCount());
        assertTrue(host.waitFor(() -> !UiSteps.texts(widgets, R.id.widget_tv).isEmpty(), 5000));
        // A right decoration width above 0 shows that the list puts space between its items.
        assertTrue(widgets.getLayoutManager().getRightDecorationWidth(widgets.getChildAt(0)) > 0);

        // A reload of the city (as the background refresh asks for it) is shown: here in the
        // temperature unit that was saved in the meantime.
        TemperatureFormatter.saveUnit(DegreeType.Fahrenheit);
        host.app.sendBroadcast(new Intent("action_current_city_data_changed"));
        assertTrue(host.waitFor(() -> UiSteps.text(main, R.id.curr_temp_tv).endsWith("°F"), 10000));

        AccuWeather weather = AccuWeatherManager.getInstance().getFocusWeather();

        // No wind direction hides the arrow; the next direction shows it again.
        AccuWeather calm = copy(weather);
        // An empty English direction name is the case that must hide the arrow.
        calm.mRAccuCurrentWeather.wind.directionValue.english = "";
        View arrow = main.findViewById(R.id.card_wind_direction_img);
        // The scroll view's parent is the DetailsView that binds all the detail cards.
        DetailsView detailsView = (DetailsView) main.findViewById(R.id.details_scrollview).getParent();
        detailsView.setData(calm);
        assertEquals(View.GONE, arrow.getVisibility());
        detailsView.setData(weather);
        assertEquals(View.VISIBLE, arrow.getVisibility());

        // Daily forecasts not loaded yet: the current conditions are still shown, and the tips
        // keep what they had.
        AccuWeather noDays = copy(weather);
        noDays.mRAccuDailyWeather = null;
        // A distinct humidity proves the details were rebound from this copy: 12 must show as
        // "12%".
        noDays.mRAccuCurrentWeather.relativeHum = 12;
        detailsView.setData(noDays);
        assertEquals("12%", UiSteps.text(main, R.id.humidity_tv));
        View tipsPage = tips;
        // Climbs from the list through its parents to the enclosing tips page.
        while (!(tipsPage instanceof TipsFragmentView)) {
            tipsPage = (View) tipsPage.getParent();
        }
        ((TipsFragmentView) tipsPage).setData(noDays);

        // Forecasts without a day part: the cards keep their date and range.
        AccuWeather noDayParts = copy(weather);
        for (RDailyForecasts day : noDayParts.mRAccuDailyWeather.dailyForecasts) {
            // Only the day part is removed; dates and temperatures stay, and the cards must still
            // show them.
            day.day = null;
        }
        ((TodayCardView) today).setData(noDayParts);
        ((TomorrowCardView) tomorrow).setData(noDayParts);
        assertTrue(UiSteps.text(today, R.id.tempValue).matches("-?\\d+°[CF]～-?\\d+°[CF]"));
        assertTrue(UiSteps.text(tomorrow, R.id.tempValue).matches("-?\\d+°[CF]～-?\\d+°[CF]"));

        // The tips page's binding to the weather service ends with the screen.
        int bound = shadowOf(host.app).getBoundServiceConnections().size();
        main.finish();
        host.current();
        assertEquals(bound - 1, shadowOf(host.app).getBoundServiceConnections().size());
    }

    private static AccuWeather copy(AccuWeather weather) {
        Parcel parcel = Parcel.obtain();
        weather.writeToParcel(parcel, 0);
        // Rewinds to the start so reading begins where writing began; otherwise the read would
        // start past the written data.
        parcel.setDataPosition(0);
        return AccuWeather.CREATOR.createFromParcel(parcel);
    }
}
