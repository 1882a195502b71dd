/*
 * Tests rounds of CityWeatherLoader. loadWeather(force) returns a tag and sends a request for each
 * of the current, hourly and daily parts that is expired, or for all three when forced. It then
 * reports once through WeatherCallback with the merged weather and one code per part: 0 answered,
 * 1 failed, 2 fresh and not requested. The rounds run against the real service bound by
 * AccuWeatherManager, against a HeldService the test answers by hand, and with no service at all.
 * ShadowLooper advances the main looper clock for delays and timeouts, and drainRunner waits until
 * AccuTaskRunner has handled earlier posts.
 */
package mobi.rennovik.weather.widget.samsung.accu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import base.aidl.AccuWeatherCallback;
import base.aidl.AccuWeatherService;
import base.aidl.RAccuCity;
import base.aidl.RAccuCurrParams;
import base.aidl.RAccuCurrentWeather;
import base.aidl.RAccuDailyParams;
import base.aidl.RAccuDailyWeather;
import base.aidl.RAccuHourWeather;
import base.aidl.RAccuHourlyParams;
import base.aidl.RAccuIndicesParams;
import base.aidl.RAccuLocationParams;
import base.aidl.RAccuRadarParams;
import base.aidl.RAccuSearchParams;
import base.aidl.RAccuTopCityParams;
import mobi.rennovik.weather.widget.samsung.Host;

@RunWith(RobolectricTestRunner.class)
public class CityWeatherLoaderTest {

    /** One report of onWeatherReady, with the codes as they were then. */
    static class Report {
        final AccuWeather weather;
        final String tag;
        final String codes;

        Report(AccuWeather weather, String tag, ResponseCodes c) {
            this.weather = weather;
            this.tag = tag;
            // Order is current, hours, days, so "0,2,2" means only current was answered.
            this.codes = c.currentCode + "," + c.hoursCode + "," + c.daysCode;
        }
    }

    /**
     * Reports come from the runner thread while the test thread polls the list.
     */
    final List<Report> reports = Collections.synchronizedList(new ArrayList<>());
    /**
     * The key argument is ignored; the tests check only weather, tag and codes.
     */
    final CityWeatherLoader.WeatherCallback listener = (weather, key, tag, codes) -> reports.add(new Report(weather, tag, codes));

    /** A service that keeps each request; the test answers through the kept callback. */
    static class HeldService extends AccuWeatherService.Stub {
        /**
         * The fields are volatile because they are set on the loader's thread and polled by the
         * test thread through waitFor.
         */
        volatile RAccuCurrParams current;
        volatile RAccuHourlyParams hourly;
        volatile RAccuDailyParams daily;
        volatile RAccuLocationParams location;
        /**
         * Only the latest callback is kept; to aim a reply at an earlier round, the test passes
         * that round's params instead.
         */
        volatile AccuWeatherCallback callback;

        @Override public void requestCurrentWeather(RAccuCurrParams p, AccuWeatherCallback c) { callback = c; current = p; }
        @Override public void requestHourlyWeather(RAccuHourlyParams p, AccuWeatherCallback c) { callback = c; hourly = p; }
        @Override public void requestDailyWeather(RAccuDailyParams p, AccuWeatherCallback c) { callback = c; daily = p; }
        /**
         * These request types are never answered.
         */
        @Override public void requestIndices(RAccuIndicesParams p, AccuWeatherCallback c) { }
        @Override public void requestLocation(RAccuLocationParams p, AccuWeatherCallback c) { callback = c; location = p; }
        @Override public void requestRadar(RAccuRadarParams p, AccuWeatherCallback c) { }
        @Override public void requestSearch(RAccuSearchParams p, AccuWeatherCallback c) { }
        @Override public void requestTopCities(RAccuTopCityParams p, AccuWeatherCallback c) { }
        /**
         * Returning false means nothing is ever cancelled, so stale replies still arrive and the
         * loader itself must drop them, as the timeout test shows.
         */
        @Override public boolean cancelRequest(String tag) { return false; }

        void answerAll(RAccuCurrParams c, RAccuHourlyParams h, RAccuDailyParams d) throws Exception {
            callback.onCurrentWeather(c, new RAccuCurrentWeather(), 0);
            // The one-element hour list makes the merged weather complete.
            callback.onHourlyWeather(h, Collections.singletonList(new RAccuHourWeather()), 0);
            callback.onDailyWeather(d, new RAccuDailyWeather(), 0);
        }
    }

    /** Runs the app until AccuTaskRunner has handled everything posted before this call. */
    private static void drainRunner(Host host) {
        AtomicBoolean done = new AtomicBoolean();
        AccuTaskRunner.post(() -> done.set(true));
        assertTrue(host.waitFor(done::get, 5000));
    }

    @Test
    public void roundThroughCoreServiceReportsEachPartOnceThenSkipsFreshParts() {
        Host host = new Host();
        AccuWeatherManager manager = AccuWeatherManager.getInstance();
        // This test needs the real service, so it first waits up to 10 seconds for the manager to
        // bind.
        assertTrue(host.waitFor(manager::isServiceBound, 10000));

        CityWeatherLoader loader = new CityWeatherLoader(new RAccuCity("226396", "Tokyo"), listener, manager.getService());
        String tag = loader.loadWeather(true);
        assertTrue(host.waitFor(() -> !reports.isEmpty(), 20000));
        assertEquals(tag, reports.get(0).tag);
        assertEquals("0,0,0", reports.get(0).codes);
        assertTrue(reports.get(0).weather.isDataValid());
        // After a fully answered round the cache state is 0: the timestamps of all three parts
        // were saved.
        assertEquals(0, WeatherCache.getCacheState("226396"));

        // Nothing expired and no force: nothing is sent, every part reads 2 a second later.
        String second = loader.loadWeather(false);
        assertTrue(host.waitFor(() -> reports.size() == 2, 5000));
        assertEquals(second, reports.get(1).tag);
        // A round with nothing to send still reports, with code 2 for every part.
        assertEquals("2,2,2", reports.get(1).codes);

        // An unknown city: the service answers errors, every part failed, no data.
        CityWeatherLoader unknown = new CityWeatherLoader(new RAccuCity("999999", "Nowhere"), listener, manager.getService());
        unknown.loadWeather(true);
        assertTrue(host.waitFor(() -> reports.size() == 3, 20000));
        assertEquals("1,1,1", reports.get(2).codes);
        // A failed round still reports a weather object, but its current part is null.
        assertNull(reports.get(2).weather.mRAccuCurrentWeather);
        // The city still needs a refresh after a round where every part failed.
        assertTrue(unknown.needsRefresh());
        drainRunner(host);
        // Draining, then counting again, shows that the failed round reported only once.
        assertEquals(3, reports.size());
    }

    @Test
    public void onlyExpiredPartsAreRequestedAndUnsentOnesFail() throws Exception {
        Host host = new Host();
        long now = System.currentTimeMillis();
        WeatherCache.saveTimestamp("k1", 2, now);
        // Saving timestamps now makes hour (2) and day (3) fresh; current has no timestamp, so it
        // is expired and needsRefresh is true.
        WeatherCache.saveTimestamp("k1", 3, now);
        HeldService service = new HeldService();
        CityWeatherLoader loader = new CityWeatherLoader(new RAccuCity("k1", "One"), listener, service);
        assertTrue(loader.needsRefresh());
        String tag = loader.loadWeather(false);
        assertTrue(host.waitFor(() -> service.current != null, 5000));
        assertNull(service.hourly);
        assertNull(service.daily);
        // The current request is in flight, so its tag is held; hourly and daily were never sent,
        // so hasAllTags is false.
        assertTrue(loader.hasTag(1));
        assertFalse(loader.hasAllTags());
        service.callback.onCurrentWeather(service.current, new RAccuCurrentWeather(), 0);
        assertTrue(host.waitFor(() -> !reports.isEmpty(), 5000));
        assertEquals(tag, reports.get(0).tag);
        // "0,2,2": current answered, the other two fresh and not requested.
        assertEquals("0,2,2", reports.get(0).codes);
        assertNotNull(reports.get(0).weather.mRAccuCurrentWeather);

        // Without a service no request can be sent: each part is failed a second later.
        CityWeatherLoader unbound = new CityWeatherLoader(new RAccuCity("k2", "Two"), listener, null);
        String failed = unbound.loadWeather(true);
        assertTrue(host.waitFor(() -> reports.size() == 2, 5000));
        assertEquals(failed, reports.get(1).tag);
        // All three sends are impossible without a service, so every part reads 1.
        assertEquals("1,1,1", reports.get(1).codes);
    }

    @Test
    public void timeoutFailsTheRoundAndLateOrStaleRepliesChangeNothing() throws Exception {
        Host host = new Host();
        HeldService service = new HeldService();
        CityWeatherLoader loader = new CityWeatherLoader(new RAccuCity("k3", "Three"), listener, service);

        // Round A is overtaken by round B: A's replies are dropped, B reports once with its tag.
        loader.loadWeather(true);
        assertTrue(host.waitFor(() -> service.daily != null, 5000));
        RAccuCurrParams currentA = service.current;
        RAccuHourlyParams hourlyA = service.hourly;
        RAccuDailyParams dailyA = service.daily;
        // Daily is cleared so the next wait detects round B's daily request.
        service.daily = null;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String tagB = loader.loadWeather(true);
        assertTrue(host.waitFor(() -> service.daily != null, 5000));
        assertTrue(loader.hasAllTags());
        // A's params are answered through the shared callback, yet nothing is reported, so replies
        // are matched to the newest round by their params.
        service.answerAll(currentA, hourlyA, dailyA);
        drainRunner(host);
        assertTrue(reports.isEmpty());
        service.answerAll(service.current, service.hourly, service.daily);
        assertTrue(host.waitFor(() -> !reports.isEmpty(), 5000));
        assertEquals(tagB, reports.get(0).tag);
        assertEquals("0,0,0", reports.get(0).codes);

        // Round C gets only its current part in time: after ten seconds every part is failed.
        service.daily = null;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String tagC = loader.loadWeather(true);
        assertTrue(host.waitFor(() -> service.daily != null, 5000));
        // Only current is answered, and the drain shows that a partly answered round does not
        // report yet.
        service.callback.onCurrentWeather(service.current, new RAccuCurrentWeather(), 0);
        drainRunner(host);
        assertEquals(1, reports.size());
        // Moving 11 seconds passes the ten-second timeout. All three codes then read 1, including
        // the current part that was answered.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertTrue(host.waitFor(() -> reports.size() == 2, 5000));
        assertEquals(tagC, reports.get(1).tag);
        assertEquals("1,1,1", reports.get(1).codes);
        // After the timeout, the round's tags are gone.
        assertFalse(loader.hasTag(2));

        // Late replies to C, and A's and B's timeouts, report nothing more.
        service.callback.onHourlyWeather(service.hourly, Collections.singletonList(new RAccuHourWeather()), 0);
        service.callback.onDailyWeather(service.daily, new RAccuDailyWeather(), 0);
        // Another 11 seconds runs any timeouts still pending from rounds A and B.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        drainRunner(host);
        assertEquals(2, reports.size());
    }

    @Test
    public void aRoundEndsOnlyWithItsLastReplyUnderItsOwnTagAndAReleaseSilencesIt() throws Exception {
        Host host = new Host();
        // The current part is answered and handled before the other two are even sent.
        HeldService eager = new HeldService() {
            @Override
            public void requestCurrentWeather(RAccuCurrParams p, AccuWeatherCallback c) {
                super.requestCurrentWeather(p, c);
                try {
                    c.onCurrentWeather(p, new RAccuCurrentWeather(), 0);
                    CountDownLatch handled = new CountDownLatch(1);
                    AccuTaskRunner.post(handled::countDown);
                    assertTrue(handled.await(5, TimeUnit.SECONDS));
                } catch (Exception e) {
                    // Checked exceptions from the callback or the latch are turned into a test
                    // failure.
                    throw new AssertionError(e);
                }
            }
        };
        CityWeatherLoader loader = new CityWeatherLoader(new RAccuCity("k4", "Four"), listener, eager);
        String tag = loader.loadWeather(true);
        assertTrue(host.waitFor(() -> eager.daily != null, 5000));
        drainRunner(host);
        // One answered part does not end the round while the other two are still outstanding.
        assertTrue(reports.isEmpty());
        eager.callback.onHourlyWeather(eager.hourly, Collections.singletonList(new RAccuHourWeather()), 0);
        eager.callback.onDailyWeather(eager.daily, new RAccuDailyWeather(), 0);
        assertTrue(host.waitFor(() -> !reports.isEmpty(), 5000));
        assertEquals(tag, reports.get(0).tag);
        assertEquals("0,0,0", reports.get(0).codes);

        // A round with nothing to send reports a second later under its own tag, even when a
        // newer round has started meanwhile.
        long now = System.currentTimeMillis();
        for (int type = 1; type <= 3; type++) {
            // All three parts of k5 become fresh, so a non-forced round has nothing to send.
            WeatherCache.saveTimestamp("k5", type, now);
        }
        CityWeatherLoader fresh = new CityWeatherLoader(new RAccuCity("k5", "Five"), listener, new HeldService());
        String quiet = fresh.loadWeather(false);
        Thread.sleep(5);
        // The forced round goes to a HeldService that never answers, so the only report can come
        // from the quiet round.
        fresh.loadWeather(true);
        assertTrue(host.waitFor(() -> reports.size() == 2, 5000));
        assertEquals(quiet, reports.get(1).tag);
        assertEquals("2,2,2", reports.get(1).codes);

        // Requests that cannot be sent, then a release: their failures a second later reach
        // nobody, and the runner goes on.
        CityWeatherLoader released = new CityWeatherLoader(new RAccuCity("k6", "Six"), listener, null);
        released.loadWeather(true);
        // Released right after loadWeather while its sends fail for lack of a service; the pause
        // and the two-second idle let the delayed failures come due.
        released.release();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        drainRunner(host);
        // No third report, and the drain still completes, so the released loader reported nothing
        // and did not stop the runner.
        assertEquals(2, reports.size());
    }
}
