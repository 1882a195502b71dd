/*
 * Tests AccuWeatherManager through its observer messages. An observer added in the instance
 * initializer records every AccuMessage, and actions() joins their action codes into a comma
 * string that the tests compare. Helpers build weather with or without its daily and hourly parts,
 * response codes of 1 for every part, and a drain that waits for AccuTaskRunner. The tests cover
 * adding a requested city, merging results for listed cities, refreshes with no bound service, and
 * reloads driven by broadcasts and answered through a HeldService connected by hand.
 */
package mobi.rennovik.weather.widget.samsung.accu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import base.aidl.RAccuCity;
import base.aidl.RAccuCurrentWeather;
import base.aidl.RAccuDailyWeather;
import base.aidl.RAccuHourWeather;
import mobi.rennovik.weather.widget.samsung.Host;
import mobi.rennovik.weather.widget.samsung.utils.CityStore;

@RunWith(RobolectricTestRunner.class)
public class AccuWeatherManagerTest {
    private final Host host = new Host();
    /**
     * Observer calls can come from the runner thread while the test thread reads. The list is
     * synchronized for that reason, and actions() also locks it, because iterating a synchronized
     * list is not itself synchronized.
     */
    private final List<AccuMessage> messages = Collections.synchronizedList(new ArrayList<>());
    private final AccuWeatherManager manager = new AccuWeatherManager();
    private final RAccuCity paris = new RAccuCity("1", "Paris");
    private final RAccuCity rome = new RAccuCity("2", "Rome");

    {
        // JUnit builds a new instance for each test, so every test starts with a fresh manager and
        // an empty message list.
        manager.addObserver((observable, message) -> messages.add((AccuMessage) message));
    }

    private String actions() {
        StringBuilder text = new StringBuilder();
        synchronized (messages) {
            for (AccuMessage message : messages) {
                // A comma is added only once text exists, so actions 54 then 6 read "54,6".
                text.append(text.length() > 0 ? "," : "").append(message.action);
            }
        }
        return text.toString();
    }

    /**
     * With complete false, the daily and hourly parts stay null; the first test shows that such
     * weather is not taken for a requested city.
     */
    private static AccuWeather weather(RAccuCity city, boolean complete) {
        AccuWeather weather = new AccuWeather();
        weather.mRAccuCity = city;
        weather.mRAccuCurrentWeather = new RAccuCurrentWeather();
        if (complete) {
            weather.mRAccuDailyWeather = new RAccuDailyWeather();
            weather.mRAccuHourWeathers = Collections.singletonList(new RAccuHourWeather());
        }
        return weather;
    }

    /**
     * Every part gets code 1, which is not 0, so isAnyOk is false for these codes.
     */
    private static ResponseCodes failed(RAccuCity city) {
        ResponseCodes codes = new ResponseCodes(city);
        codes.setCurrentCode(1);
        codes.setHoursCode(1);
        codes.setDaysCode(1);
        return codes;
    }

    private void drainRunner() {
        AtomicBoolean done = new AtomicBoolean();
        // AccuTaskRunner handles posts in order, so once this marker has run, every task posted
        // earlier has been handled.
        AccuTaskRunner.post(() -> done.set(true));
        assertTrue(host.waitFor(done::get, 5000));
    }

    @Test
    public void requestedCityIsAddedOnlyWithCompleteWeather() {
        manager.requestCityWeather(paris);
        manager.onWeatherReady(weather(paris, false), "1", "t1", failed(paris));
        // The incomplete result sends a single message and leaves both the city list and the cache
        // empty.
        assertEquals("54", actions());
        assertTrue(manager.getCityList().isEmpty());
        assertNull(manager.getWeather(paris));

        manager.requestCityWeather(paris);
        AccuWeather complete = weather(paris, true);
        manager.onWeatherReady(complete, "1", "t2", failed(paris));
        // The first city becomes the default (6), is listed (5), and with nothing stored, the focus.
        assertEquals("54,6,5", actions());
        assertEquals(Collections.singletonList(paris), manager.getCityList());
        assertSame(paris, manager.getDefaultCity());
        assertSame(complete, manager.getFocusWeather());
        // The default city is also persisted: CityStore reads back key "1".
        assertEquals("1", CityStore.getDefaultCity(host.app).key);
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        // findFirst().get() throws if no add-city broadcast was sent, which fails the test.
        Intent added = sent.stream().filter(i -> "action_add_city".equals(i.getAction())).findFirst().get();
        assertEquals(paris, added.getParcelableExtra("city"));

        // An equal city (same key) takes the old one's place instead of being added twice.
        RAccuCity renamed = new RAccuCity("1", "Paris (FR)");
        manager.requestCityWeather(renamed);
        manager.onWeatherReady(weather(renamed, true), "1", "t3", failed(renamed));
        assertEquals(1, manager.getCityList().size());
        // assertSame proves that the list now holds the new object, so the new name replaced the
        // old one.
        assertSame(renamed, manager.getCityList().get(0));
    }

    @Test
    public void resultsForListedCitiesMergeAndRefreshFailuresKeepTheCache() {
        // Both cities are listed before any result arrives, so their results merge into the cache
        // instead of going through the add path.
        manager.addCity(paris);
        manager.addCity(rome);
        AccuWeather first = weather(paris, true);
        manager.onWeatherReady(first, "1", "a", failed(paris));
        AccuWeather partial = weather(paris, false);
        // A partial result that arrives after a complete one: the checks below show it takes over
        // the cached daily and hourly parts and then replaces the cached weather.
        manager.onWeatherReady(partial, "1", "b", failed(paris));
        manager.onWeatherReady(weather(rome, true), "2", "c", failed(rome));
        // The default city (the first added) gives 2, another city 53; both are cached.
        assertEquals("2,2,53", actions());
        // For the default city's result, the message object is the location key string "1", not
        // the city.
        assertEquals("1", messages.get(0).object);
        assertSame(partial, manager.getWeather(paris));
        assertSame(first.mRAccuDailyWeather, partial.mRAccuDailyWeather);
        assertSame(first.mRAccuHourWeathers, partial.mRAccuHourWeathers);
        assertTrue(manager.getWeather(rome) != null);

        // With no service bound, each refresh round fails: 16 when started, 17 when done.
        manager.refreshCities();
        // Two 16s for Paris and Rome, then two 17s. The failures arrive asynchronously, hence the
        // 10-second wait.
        assertTrue(host.waitFor(() -> actions().equals("2,2,53,16,16,17,17"), 10000));
        // Which city each 17 carries is not ordered, so the two are compared as sets.
        assertEquals(new HashSet<>(Arrays.asList(paris, rome)), new HashSet<>(Arrays.asList(messages.get(5).object, messages.get(6).object)));
        // A failed refresh leaves the cached weather object in place.
        assertSame(partial, manager.getWeather(paris));
    }

    @Test
    public void dataChangedReloadsTheFocusCityAndLocatedCityBecomesDefault() throws Exception {
        CityWeatherLoaderTest.HeldService service = new CityWeatherLoaderTest.HeldService();
        // Connecting the HeldService straight into the manager's serviceConnection sends every
        // request to the test, which answers it by hand.
        manager.serviceConnection.onServiceConnected(null, service);
        manager.setFocusCity(paris);

        host.app.sendBroadcast(new Intent("action_current_city_data_changed").putExtra("is_default_city", false));
        host.app.sendBroadcast(new Intent("action_current_city_data_changed"));
        assertTrue(host.waitFor(() -> service.daily != null, 5000));
        assertEquals(1, service.daily.requestCode);
        // The hourly part is answered with an empty list, and an empty hour list fails
        // isDataValid, so this round's weather is incomplete.
        service.callback.onCurrentWeather(service.current, new RAccuCurrentWeather(), 0);
        service.callback.onHourlyWeather(service.hourly, Collections.<RAccuHourWeather>emptyList(), 0);
        service.callback.onDailyWeather(service.daily, new RAccuDailyWeather(), 0);
        // Draining makes sure all three replies were handled before actions are checked, since no
        // wait condition can catch a message that never comes.
        drainRunner();
        // Incomplete data is not taken.
        assertEquals("101", actions());
        assertNull(manager.getWeather(paris));

        // Daily is cleared so that the next wait sees only the new request.
        service.daily = null;
        host.app.sendBroadcast(new Intent("action_current_city_data_changed"));
        assertTrue(host.waitFor(() -> service.daily != null, 5000));
        // answerAll gives a one-element hour list, so this round is complete and is stored for
        // Paris.
        service.answerAll(service.current, service.hourly, service.daily);
        assertTrue(host.waitFor(() -> actions().equals("101,60"), 5000));
        assertEquals(paris, messages.get(1).object);
        assertTrue(manager.getWeather(paris).isDataValid());

        // Located by position with no city stored: the city becomes the default at once (4).
        RAccuCity tokyo = new RAccuCity("226396", "Tokyo");
        service.daily = null;
        manager.requestLocationWeather(35.7f, 139.7f, null);
        // The location lookup is answered with Tokyo, and the weather request that follows uses
        // Tokyo's key.
        service.callback.onLocationResult(service.location, Collections.singletonList(tokyo), 0);
        assertTrue(host.waitFor(() -> service.daily != null, 5000));
        assertEquals("226396", service.daily.locationKey);
        service.answerAll(service.current, service.hourly, service.daily);
        assertTrue(host.waitFor(() -> actions().equals("101,60,4"), 5000));
        assertEquals("226396", messages.get(2).object);
        assertSame(tokyo, manager.getDefaultCity());
        // The located city also heads the city list.
        assertSame(tokyo, manager.getCityList().get(0));
    }
}
