/*
 * Checks that a wind unit picked in the settings dialog reaches the wind texts already on screen
 * in the main activity, which stays alive behind SettingsActivity. The three TextViews are
 * captured before leaving the screen and read again afterwards. The ValueAnimator count shows that
 * the redrawn wind card replaces its animation instead of adding another.
 */
package mobi.rennovik.weather.widget.samsung.cards.wind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mobi.rennovik.weather.widget.samsung.Host;
import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.UiSteps;
import mobi.rennovik.weather.widget.samsung.SettingsActivity;

/** A wind unit chosen in settings reaches the wind texts of the main screen behind it. */
@RunWith(RobolectricTestRunner.class)
public class WindUnitJobTest {
    private final Host host = new Host();

    @Test
    public void aChosenWindUnitReachesEveryOpenCard() {
        // Tokyo is added as a user adds the first city.
        Activity main = UiSteps.startWithCity(host, "Tokyo");
        TextView details = main.findViewById(R.id.wind_tv);
        // Both cards use the id windSpeed, so each view is looked up inside its own card.
        TextView today = main.findViewById(R.id.today_card).findViewById(R.id.windSpeed);
        TextView tomorrow = main.findViewById(R.id.tomorrow_card).findViewById(R.id.windSpeed);
        // The default unit is m/s, written as number then unit with no space, for example
        // "10.0m/s".
        assertTrue(shown(details, today, tomorrow), shown(details, today, tomorrow).matches("[\\d.]+m/s [\\d.]+m/s [\\d.]+m/s"));
        // Once the arrows have turned, only the wind card's fan goes on turning.
        assertTrue(host.waitFor(() -> ValueAnimator.getCurrentAnimationsCount() == 1, 5000));

        // The drawer's settings, the wind unit row, km/h; the main screen stays open behind.
        main.findViewById(R.id.setting_container).performClick();
        assertTrue(host.waitFor(() -> host.current() instanceof SettingsActivity, 10000));
        host.current().findViewById(R.id.wind_unit_container).performClick();
        // The dialog opened by the row click is the latest one Robolectric recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.wind_unit_kmh).performClick();

        // The wait's result is ignored so that the following assertion reports the actual texts if
        // they never switch.
        host.waitFor(() -> shown(details, today, tomorrow).matches("[\\d.]+km/h [\\d.]+km/h [\\d.]+km/h"), 5000);
        assertTrue(shown(details, today, tomorrow), shown(details, today, tomorrow).matches("[\\d.]+km/h [\\d.]+km/h [\\d.]+km/h"));
        // The choice is also persisted, not only applied to the open views.
        assertEquals(WindType.KmPerH, WindUnitSettings.getSavedUnit());
        // The card drawn again in the new unit replaced its fan rather than adding one.
        assertTrue(host.waitFor(() -> ValueAnimator.getCurrentAnimationsCount() == 1, 5000));
        assertTrue(host.current() instanceof SettingsActivity);
    }

    private static String shown(TextView details, TextView today, TextView tomorrow) {
        return details.getText() + " " + today.getText() + " " + tomorrow.getText();
    }
}
