/*
 * Follows the rating prompt as the main screen raises it by itself once "app_started" is 13 hours
 * old and Tokyo has been added. Clicking the rate4 view replaces the prompt with a
 * RateResultDialog. That dialog's action starts a view intent naming this package, and its close
 * leaves "rate" true. A second RateResultDialog, built by hand with rating 2, checks which
 * listener outcome is reported when no activity can take the feedback intent.
 */
package mobi.rennovik.weather.widget.samsung.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.weather.widget.samsung.Host;
import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.UiSteps;
import mobi.rennovik.weather.widget.samsung.d.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class RatePromptJobTest {

    @Test
    public void twelveHoursAfterFirstStartTheMainScreenAsksForARatingAndFiveStarsLeadToTheStore() {
        Host host = new Host();
        // The app as it is 13 hours after its first start.
        SharedPrefs.writeLong(host.app, "app_started", System.currentTimeMillis() - 13 * 60 * 60 * 1000L);
        UiSteps.startWithCity(host, "Tokyo");

        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RateDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt must close and be followed by the result dialog, both checked through the
        // latest-dialog record.
        prompt.findViewById(R.id.rate4).performClick();
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RateResultDialog, 5000));
        assertFalse(prompt.isShowing());

        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(result.getContext().getString(R.string.review), UiSteps.text(result.getWindow().getDecorView(), R.id.action));
        result.findViewById(R.id.action).performClick();
        // The intent the action tried to start; its data must carry this app's package id for the
        // store page.
        Intent store = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().contains("id=mobi.rennovik.weather.widget.samsung"));

        result.findViewById(R.id.close).performClick();
        assertTrue(host.waitFor(() -> !result.isShowing(), 5000));
        // With "rate" true, RateManager no longer prompts, as RateManagerTest checks.
        assertTrue(SharedPrefs.readBoolean(host.app, "rate", false));

        // Two stars on a device with no mail app: the feedback action opens nothing, and the
        // dismiss reports the prompt closed, not the feedback sent.
        shadowOf(host.app).checkActivities(true);
        List<String> outcomes = new ArrayList<>();
        RateResultDialog low = new RateResultDialog(host.current(), R.style.AppDialog).setRating(2)
                .setListener(new RateResultDialog.RatingResultListener() {
                    @Override public void onRateClosed() { outcomes.add("closed"); }
                    @Override public void onRateReviewed() { outcomes.add("reviewed"); }
                    @Override public void onFeedbackSent() { outcomes.add("feedback"); }
                });
        low.show();
        low.findViewById(R.id.action).performClick();
        low.findViewById(R.id.close).performClick();
        assertTrue(host.waitFor(() -> !outcomes.isEmpty(), 5000));
        // Exactly one outcome, "closed": the failed feedback action must not also report
        // "feedback".
        assertEquals(List.of("closed"), outcomes);
    }
}
