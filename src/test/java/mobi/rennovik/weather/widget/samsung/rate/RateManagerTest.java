/*
 * Checks how RateManager decides whether to show the rating prompt, using timestamps and counters
 * kept in SharedPrefs. The prompt waits 12 hours after "app_started" and again after
 * "rate_last_show_time". It stops once "rate_fail_times" reaches three or "rate" is true. ask()
 * builds a fresh manager for each check, as screens do, and counts only a RateDialog that newly
 * appeared and is showing.
 */
package mobi.rennovik.weather.widget.samsung.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.d.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class RateManagerTest {
    /**
     * One hour past the 12-hour wait, so a stamp backdated by it is always old enough.
     */
    private static final long HOURS_13 = 13 * 60 * 60 * 1000L;
    /**
     * The first test expects "app_started" to be stamped already by the time this activity has
     * been set up.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Asks a new manager, as each screen does, and returns the prompt it showed, or null. */
    private Dialog ask() {
        Dialog before = ShadowDialog.getLatestDialog();
        new RateManager(activity).showRateDialog();
        // Runs work posted to the main looper so a dialog shown from there exists before it is
        // looked for.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // Comparing with the dialog found before the call keeps one left from an earlier ask()
        // from counting again.
        return latest != before && latest instanceof RateDialog && latest.isShowing() ? latest : null;
    }

    private void closePrompt(Dialog prompt) {
        prompt.findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
    }

    private void setHoursAgo(String key) {
        SharedPrefs.writeLong(activity, key, System.currentTimeMillis() - HOURS_13);
    }

    @Test
    public void promptWaitsTwelveHoursFromStartAndFromLastShownAndStopsAfterThreeCloses() {
        assertTrue(SharedPrefs.readLong(activity, "app_started", 0) > 0);
        assertEquals(null, ask());

        setHoursAgo("app_started");
        RateManager manager = new RateManager(activity);
        // Two calls on one manager before idling must still produce a single shown dialog, as the
        // count of 1 checks.
        manager.showRateDialog();
        manager.showRateDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof RateDialog && prompt.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The show time is stamped when the prompt appears, within a second of now.
        assertTrue(System.currentTimeMillis() - SharedPrefs.readLong(activity, "rate_last_show_time", 0) < 1000);
        closePrompt(prompt);
        assertEquals(1, SharedPrefs.readInt(activity, "rate_fail_times", 0));
        assertEquals(null, ask());

        // Closes two and three, each after backdating the last show time; after the third close
        // even an old stamp brings no prompt.
        for (int fails = 2; fails <= 3; fails++) {
            setHoursAgo("rate_last_show_time");
            closePrompt(ask());
            assertEquals(fails, SharedPrefs.readInt(activity, "rate_fail_times", 0));
        }
        setHoursAgo("rate_last_show_time");
        assertEquals(null, ask());
    }

    @Test
    public void ratedAppIsNotPrompted() {
        setHoursAgo("app_started");
        SharedPrefs.writeBoolean(activity, "rate", true);
        assertEquals(null, ask());
        SharedPrefs.writeBoolean(activity, "rate", false);
        assertTrue(ask() != null);
    }
}
