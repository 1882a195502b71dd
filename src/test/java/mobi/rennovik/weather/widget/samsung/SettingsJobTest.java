/*
 * Changes each unit on the settings screen as a user would. It checks that each choice is saved,
 * that the temperature change is broadcast, and that the main screen then shows the new units.
 * Switches are flipped by a real touch on their right half and the wind unit through its dialog;
 * Host opens SettingsActivity from the intent the menu sends.
 */
package mobi.rennovik.weather.widget.samsung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mobi.rennovik.weather.widget.samsung.cards.rain.PrecipitationType;
import mobi.rennovik.weather.widget.samsung.cards.rain.RainFormatter;
import mobi.rennovik.weather.widget.samsung.cards.wind.WindType;
import mobi.rennovik.weather.widget.samsung.cards.wind.WindUnitSettings;
import mobi.rennovik.weather.widget.samsung.utils.DegreeType;
import mobi.rennovik.weather.widget.samsung.utils.TemperatureFormatter;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /** A finger tap on the right half of a two-way switch. */
    private static void tapRightHalf(View view) {
        long t = SystemClock.uptimeMillis();
        // Three quarters across and half way down, so (150, 20) on a 200×40 view; the view must be
        // laid out first, or both are 0.
        float x = view.getWidth() * 0.75f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // An up 50 ms after the down, at the same point, reads as a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void unitChoicesAreSavedAnnouncedAndShownOnTheMainScreen() {
        Host host = new Host();
        MainActivity main = UiSteps.startWithCity(host, "Tokyo");
        main.findViewById(R.id.main_menu).performClick();
        main.findViewById(R.id.setting_container).performClick();
        // The menu only sends an intent; the next waitFor round turns it into SettingsActivity.
        assertTrue(host.waitFor(() -> host.current() instanceof SettingsActivity, 5000));
        SettingsActivity settings = (SettingsActivity) host.current();
        // The container's first child is the two-way switch being tapped.
        View degrees = ((ViewGroup) settings.findViewById(R.id.temp_unit_container)).getChildAt(0);
        View precipitation = ((ViewGroup) settings.findViewById(R.id.precipitation_unit_container)).getChildAt(0);
        // Waits for layout because the tap's coordinates are derived from the width.
        assertTrue(host.waitFor(() -> degrees.getWidth() > 0, 5000));

        tapRightHalf(degrees);
        assertTrue(host.waitFor(() -> TemperatureFormatter.getSavedUnit() == DegreeType.Fahrenheit, 5000));
        assertTrue(shadowOf(host.app).getBroadcastIntents().stream()
                .anyMatch(intent -> "action_change_temp_unit".equals(intent.getAction())));

        tapRightHalf(precipitation);
        // No wait here: the choice must already be saved when the touch returns.
        assertEquals(PrecipitationType.In, RainFormatter.getSavedUnit());

        settings.findViewById(R.id.wind_unit_container).performClick();
        Dialog windDialog = ShadowDialog.getLatestDialog();
        windDialog.findViewById(R.id.wind_unit_mih).performClick();
        windDialog.findViewById(R.id.wind_select_ok).performClick();
        // Waiting lets the dismissal that the OK click queued run.
        assertTrue(host.waitFor(() -> !windDialog.isShowing(), 5000));
        assertEquals(WindType.MilePerH, WindUnitSettings.getSavedUnit());
        assertEquals("mi/h", UiSteps.text(settings, R.id.wind_unit_value));

        // Back on the main screen, its temperatures and wind speeds are in the chosen units.
        settings.onBackPressed();
        // host.current() removes the finished settings screen and resumes the main screen below
        // it, the same object as before.
        assertTrue(host.waitFor(() -> host.current() == main, 5000));
        assertTrue(UiSteps.text(main, R.id.curr_temp_tv).matches("-?\\d+°F"));
        assertTrue(UiSteps.text(main, R.id.wind_tv).endsWith("mi/h"));
    }
}
