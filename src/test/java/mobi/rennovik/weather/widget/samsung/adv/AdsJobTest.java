/*
 * Drives the advertising pieces in order under Robolectric, all sharing one Host. A
 * NativeAdLoader's Listener collects each loaded ad, and the ad from the second load goes to
 * FullScreenAdView and ImageLoadTask. Then each SelfAdView creative is checked along with the
 * store intent its click starts, and last the CoreService broadcast receivers. The steps must run
 * in this order, because the later views work on the ad the loader produced. Asynchronous results
 * are polled with host.waitFor against a timeout in milliseconds rather than assumed ready.
 */
package mobi.rennovik.weather.widget.samsung.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.weather.widget.samsung.Host;
import mobi.rennovik.weather.widget.samsung.NativeAdLoader;
import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.service.CoreService;

@RunWith(RobolectricTestRunner.class)
public class AdsJobTest {
    private final Host host = new Host();

    @Test
    public void adsLoadShowCloseAndOpenTheirStorePages() {
        // A load without fill reports no ad; once the network has one, it reports it.
        List<NativeAd> loaded = new ArrayList<>();
        // The first callback arrives without any startLoad call, so the loader starts a request on
        // construction; that is why loaded holds one entry (a null ad) before the test ad is set.
        NativeAdLoader loader = new NativeAdLoader(host.app, new NativeAdLoader.Listener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                loaded.add(ad);
            }

            @Override
            public void onAdClicked() {
            }
        }, "placement");
        assertTrue(host.waitFor(() -> loaded.size() == 1, 5000));
        assertNull(loaded.get(0));
        // Must come before startLoad so that the second request finds an ad; the second callback
        // then carries it at index 1.
        NativeAd.setTestAd("Star Map", "See tonight's sky", "Install now", "http://127.0.0.1/icon.png");
        loader.startLoad();
        assertTrue(host.waitFor(() -> loaded.size() == 2, 5000));
        NativeAd ad = loaded.get(1);
        assertEquals("Star Map", ad.getAdTitle());

        // The full-screen ad shows it; its close button calls the listener.
        FullScreenAdView full = new FullScreenAdView(host.app);
        // One-element arrays let the lambdas store results, since captured locals must be
        // effectively final.
        boolean[] closed = {false};
        full.setListener(() -> closed[0] = true);
        full.setNativeAd(ad);
        // The texts fill in after setNativeAd returns, so the title is polled; once it matches,
        // body and call to action are read directly.
        assertTrue(host.waitFor(() -> text(full, R.id.native_ad_title).equals("Star Map"), 5000));
        assertEquals("See tonight's sky", text(full, R.id.native_ad_body));
        assertEquals("Install now", text(full, R.id.native_ad_call_to_action));
        full.findViewById(R.id.close).performClick();
        assertTrue(closed[0]);

        // Its image is fetched off the main thread and handed back with the ad (none is served).
        NativeAd[] fetched = new NativeAd[1];
        new ImageLoadTask((fetchedAd, bitmap) -> fetched[0] = fetchedAd).execute(ad);
        // The identity check (==) proves the callback hands back the very ad instance that was
        // passed to execute.
        assertTrue(host.waitFor(() -> fetched[0] == ad, 10000));

        // The in-house ad: each creative, and a click opens its own store page.
        String[][] creatives = {{"Daily Bible", "Read a verse every day.", "com.example.appone"},
                {"NiuTube", "Watch videos without limits.", "com.example.apptwo"},
                {"Spinner", "Spin to decide for you.", "com.example.appthree"}};
        for (int i = 0; i < creatives.length; i++) {
            SelfAdView self = new SelfAdView(host.app);
            // The index picks the creative in the order of the creatives table, 0 to 2, which is
            // how the expected title, body and package are matched.
            self.setNativeAdInternal(i);
            assertEquals(creatives[i][0], text(self, R.id.native_ad_title));
            assertEquals(creatives[i][1], text(self, R.id.native_ad_body));
            assertEquals("Install", text(self, R.id.native_ad_call_to_action));
            self.performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the intent its own click started.
            Intent store = shadowOf(host.app).getNextStartedActivity();
            assertEquals("market://details?id=" + creatives[i][2], store.getDataString());
        }

        // The running CoreService hears network and power events and handles them without error.
        assertTrue(host.waitFor(() -> CoreService.running, 10000));
        for (String action : new String[]{Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED,
                ConnectivityManager.CONNECTIVITY_ACTION}) {
            Intent event = new Intent(action);
            // The action doubles as the assertion message, so a failure names the broadcast that
            // had no registered receiver.
            assertFalse(action, shadowOf(host.app).getReceiversForIntent(event).isEmpty());
            host.app.sendBroadcast(event);
        }
        // Running the main looper's queued tasks delivers the broadcasts, so an exception in a
        // receiver fails the test here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The id must resolve to a TextView inside view; a missing id makes the cast target null and
     * throws NullPointerException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
