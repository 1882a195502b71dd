/*
 * Binds CoreService through bindService with the weather action and drives the AccuWeatherService
 * interface it returns, one request for each kind of call. A single callback stub files every
 * answer under "method:key" in results, which result() and code() read. Network answers arrive on
 * other threads, so the tests poll results with host.waitFor. Reads with requestCode 1 answer
 * before the call returns. The three tests cover the answers for each city, a cache read after a
 * fetch, and error codes and a refused binding.
 */
package mobi.rennovik.weather.widget.samsung.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import base.aidl.AccuWeatherCallback;
import base.aidl.AccuWeatherService;
import base.aidl.RAccuCity;
import base.aidl.RAccuCurrParams;
import base.aidl.RAccuCurrentWeather;
import base.aidl.RAccuDailyParams;
import base.aidl.RAccuDailyWeather;
import base.aidl.RAccuHourWeather;
import base.aidl.RAccuHourlyParams;
import base.aidl.RAccuIndices;
import base.aidl.RAccuIndicesParams;
import base.aidl.RAccuLocationParams;
import base.aidl.RAccuRadar;
import base.aidl.RAccuRadarParams;
import base.aidl.RAccuSearchParams;
import base.aidl.RAccuTopCityParams;
import mobi.rennovik.weather.widget.samsung.AppUtils;
import mobi.rennovik.weather.widget.samsung.Host;

/** CoreService's weather binder, bound as Android binds it, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeatherServiceJobTest {
    /**
     * Location keys; the answers below are asserted by key, for example the top cities begin with
     * TOKYO and end with SYDNEY.
     */
    private static final String TOKYO = "226396", MUMBAI = "204842", SAO_PAULO = "45881", LONDON = "328328", SYDNEY = "22889";
    private final Host host = new Host();
    /** What each callback delivered, by "method:key": {result, code}. */
    private final Map<String, Object[]> results = new ConcurrentHashMap<>();

    /**
     * Location and top-city answers carry no key, so only the latest of each is kept.
     */
    private final AccuWeatherCallback callback = new AccuWeatherCallback.Stub() {
        @Override public void onCurrentWeather(RAccuCurrParams p, RAccuCurrentWeather w, int code) { put("current:" + p.locationKey, w, code); }
        @Override public void onDailyWeather(RAccuDailyParams p, RAccuDailyWeather w, int code) { put("daily:" + p.locationKey, w, code); }
        @Override public void onHourlyWeather(RAccuHourlyParams p, List<RAccuHourWeather> w, int code) { put("hourly:" + p.locationKey, w, code); }
        @Override public void onIndices(RAccuIndicesParams p, List<RAccuIndices> w, int code) { put("indices:" + p.locationKey, w, code); }
        @Override public void onLocationResult(RAccuLocationParams p, List<RAccuCity> w, int code) { put("location", w, code); }
        @Override public void onRadar(RAccuRadarParams p, RAccuRadar w, int code) { put("radar:" + p.locationKey, w, code); }
        @Override public void onSearchResult(RAccuSearchParams p, List<RAccuCity> w, int code) { put("search:" + p.searchWord, w, code); }
        @Override public void onTopCities(RAccuTopCityParams p, List<RAccuCity> w, int code) { put("top", w, code); }
    };

    private void put(String call, Object result, int code) {
        results.put(call, new Object[]{result, code});
    }

    @SuppressWarnings("unchecked")
    private <T> T result(String call) {
        // Fails with the call's name when nothing was delivered; a delivered null result still
        // passes and is returned as null.
        assertTrue(call + " delivered", results.containsKey(call));
        return (T) results.get(call)[0];
    }

    /** The code delivered, -1 while nothing is. */
    private int code(String call) {
        Object[] delivered = results.get(call);
        // -1 keeps "not yet delivered" apart from the real codes 0, 3 and 6 that the tests expect.
        return delivered == null ? -1 : (Integer) delivered[1];
    }

    /** Binds CoreService as AccuWeatherManager does; null when the service gives no binder. */
    private AccuWeatherService bind(String action) {
        // Single-element arrays let the anonymous connection set values that are read after the
        // wait.
        IBinder[] bound = new IBinder[1];
        boolean[] answered = new boolean[1];
        ServiceConnection connection = new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder service) { bound[0] = service; answered[0] = true; }
            @Override public void onServiceDisconnected(ComponentName name) { }
            // Marks the wait answered while bound stays null, so a refused binding ends the wait
            // without running out the timeout.
            @Override public void onNullBinding(ComponentName name) { answered[0] = true; }
        };
        Intent intent = new Intent(host.app, CoreService.class).setAction(action);
        assertTrue(host.app.bindService(intent, connection, Context.BIND_AUTO_CREATE));
        // The wait's result is ignored: no answer within 5000 ms also returns null, the same as a
        // refusal.
        host.waitFor(() -> answered[0], 5000);
        return bound[0] == null ? null : AccuWeatherService.Stub.asInterface(bound[0]);
    }

    private static RAccuCurrParams current(String key, int requestCode) {
        RAccuCurrParams params = new RAccuCurrParams();
        params.locationKey = key;
        params.detail = true;
        params.requestCode = requestCode;
        // The tag is what cancelRequest matches, as the first test shows.
        params.mRequestTag = "current" + key;
        return params;
    }

    private static RAccuDailyParams daily(String key, int requestCode) {
        RAccuDailyParams params = new RAccuDailyParams();
        params.locationKey = key;
        params.detail = true;
        params.metric = true;
        params.requestCode = requestCode;
        return params;
    }

    private static RAccuHourlyParams hourly(String key, int requestCode) {
        RAccuHourlyParams params = new RAccuHourlyParams();
        params.locationKey = key;
        // Matches the 12 hourly entries asserted for Mumbai.
        params.hourCount = 12;
        params.metric = true;
        params.requestCode = requestCode;
        return params;
    }

    @Test
    public void theNineCallsAnswerForTheCityAskedFor() throws Exception {
        AccuWeatherService service = bind(AppUtils.WEATHER_DATA_ACTION);
        assertNotNull(service);

        RAccuCurrParams cancelled = current("349727", 2);
        // A tag of its own so the cancel touches only this request; it is cancelled right after
        // being made, while still pending.
        cancelled.mRequestTag = "to-cancel";
        service.requestCurrentWeather(cancelled, callback);
        assertTrue(service.cancelRequest("to-cancel"));

        service.requestCurrentWeather(current(LONDON, 2), callback);
        service.requestDailyWeather(daily(TOKYO, 2), callback);
        service.requestHourlyWeather(hourly(MUMBAI, 2), callback);
        RAccuIndicesParams indices = new RAccuIndicesParams();
        indices.locationKey = SYDNEY;
        service.requestIndices(indices, callback);
        RAccuLocationParams location = new RAccuLocationParams();
        location.latitude = 19.1f;
        location.longitude = 72.8f;
        service.requestLocation(location, callback);
        RAccuRadarParams radar = new RAccuRadarParams();
        radar.locationKey = SYDNEY;
        radar.width = 480;
        radar.height = 480;
        service.requestRadar(radar, callback);
        RAccuSearchParams search = new RAccuSearchParams();
        search.searchWord = "London";
        search.alias = "Always";
        service.requestSearch(search, callback);
        RAccuTopCityParams top = new RAccuTopCityParams();
        top.cityCount = 50;
        service.requestTopCities(top, callback);
        List<String> calls = List.of("current:" + LONDON, "daily:" + TOKYO, "hourly:" + MUMBAI, "indices:" + SYDNEY,
                "location", "radar:" + SYDNEY, "search:London", "top");
        // The wait's result is ignored; the assertion after it prints which keys did arrive.
        host.waitFor(() -> results.keySet().containsAll(calls), 15000);
        assertTrue(results.keySet().toString(), results.keySet().containsAll(calls));

        RAccuCurrentWeather londonNow = result("current:" + LONDON);
        assertEquals(0, code("current:" + LONDON));
        assertEquals("Cloudy", londonNow.weatherText);
        assertNotNull(londonNow.temp.metricValue);

        RAccuDailyWeather tokyoDays = result("daily:" + TOKYO);
        assertEquals(10, tokyoDays.dailyForecasts.size());
        ZoneId tokyoZone = ZoneId.of("Asia/Tokyo");
        assertEquals(LocalDate.now(tokyoZone),
                Instant.ofEpochMilli(tokyoDays.dailyForecasts.get(0).epochDate).atZone(tokyoZone).toLocalDate());

        List<RAccuHourWeather> mumbaiHours = result("hourly:" + MUMBAI);
        assertEquals(12, mumbaiHours.size());
        // Consecutive hourly entries are exactly 3600000 ms apart.
        assertEquals(3600000L, mumbaiHours.get(1).epochDateTime - mumbaiHours.get(0).epochDateTime);
        float mumbaiTemp = mumbaiHours.get(0).temperature.value;
        // The range assumes Celsius, as metric was asked for.
        assertTrue("Mumbai at " + mumbaiTemp + " C", mumbaiTemp > 20 && mumbaiTemp < 38);

        List<RAccuIndices> sydneyIndices = result("indices:" + SYDNEY);
        List<Integer> ids = new ArrayList<>();
        for (RAccuIndices index : sydneyIndices) {
            ids.add(index.id);
            assertTrue(index.name, index.isValide());
        }
        // Ids are compared in the order delivered, and every index must pass isValide().
        assertEquals(List.of(1, 4, 12, 29, 25, 34, 40), ids);

        List<RAccuCity> located = result("location");
        assertEquals(MUMBAI, located.get(0).key);
        // The coordinates must resolve to Mumbai's key, marked as a located city.
        assertEquals(RAccuCity.CityType.LOCATING, located.get(0).cityType);

        RAccuRadar sydneyRadar = result("radar:" + SYDNEY);
        assertEquals(10, sydneyRadar.radarImages.size());
        // The requested width and height and the city key must appear in the image url path.
        assertTrue(sydneyRadar.radarImages.get(0).url, sydneyRadar.radarImages.get(0).url.contains("/480x480/" + SYDNEY + "/"));

        List<RAccuCity> found = result("search:London");
        assertEquals(LONDON, found.get(0).key);
        assertEquals("London", found.get(0).localizedName);

        List<RAccuCity> topCities = result("top");
        assertEquals(6, topCities.size());
        assertEquals(TOKYO, topCities.get(0).key);
        assertEquals(SYDNEY, topCities.get(5).key);

        // Checked only after every other answer has arrived, so the cancelled request had as long
        // to answer as the rest.
        assertFalse("a cancelled request delivers nothing", results.containsKey("current:349727"));
    }

    @Test
    public void aCacheReadReturnsWhatTheLastNetworkCallStored() throws Exception {
        AccuWeatherService service = bind(AppUtils.WEATHER_DATA_ACTION);
        service.requestCurrentWeather(current(SYDNEY, 2), callback);
        service.requestDailyWeather(daily(SYDNEY, 2), callback);
        service.requestHourlyWeather(hourly(SYDNEY, 2), callback);
        // The map is new for each test, so three entries means exactly these three answers.
        host.waitFor(() -> results.size() == 3, 15000);
        assertEquals("network codes", "0 0 0", code("current:" + SYDNEY) + " " + code("daily:" + SYDNEY) + " " + code("hourly:" + SYDNEY));
        RAccuCurrentWeather fetched = result("current:" + SYDNEY);
        RAccuDailyWeather fetchedDays = result("daily:" + SYDNEY);
        List<RAccuHourWeather> fetchedHours = result("hourly:" + SYDNEY);
        // Cleared so the cache answers below cannot be mistaken for the network ones filed under
        // the same keys.
        results.clear();

        // Cache reads answer at once, on the caller's thread; the network answers are written in
        // the background, so read until all three are there.
        host.waitFor(() -> {
            try {
                service.requestCurrentWeather(current(SYDNEY, 1), callback);
                service.requestDailyWeather(daily(SYDNEY, 1), callback);
                service.requestHourlyWeather(hourly(SYDNEY, 1), callback);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return code("current:" + SYDNEY) == 0 && code("daily:" + SYDNEY) == 0 && code("hourly:" + SYDNEY) == 0;
        }, 5000);
        assertEquals("cache read codes", "0 0 0", code("current:" + SYDNEY) + " " + code("daily:" + SYDNEY) + " " + code("hourly:" + SYDNEY));
        RAccuCurrentWeather cached = result("current:" + SYDNEY);
        assertEquals(fetched.weatherText, cached.weatherText);
        // Delta 0f demands the cached temperature be exactly the fetched one.
        assertEquals(fetched.temp.metricValue.value, cached.temp.metricValue.value, 0f);
        RAccuDailyWeather cachedDays = result("daily:" + SYDNEY);
        assertEquals(fetchedDays.dailyForecasts.get(3).epochDate, cachedDays.dailyForecasts.get(3).epochDate);
        List<RAccuHourWeather> cachedHours = result("hourly:" + SYDNEY);
        assertEquals(fetchedHours.get(5).epochDateTime, cachedHours.get(5).epochDateTime);
    }

    @Test
    public void errorsComeBackThroughTheSameCallback() throws Exception {
        // A service only bound, never started, ends without receivers to give back.
        Robolectric.buildService(CoreService.class).create().destroy();

        // Another action is refused a binder.
        assertNull(bind("some.other.ACTION"));

        AccuWeatherService service = bind(AppUtils.WEATHER_DATA_ACTION);
        // An unknown key: the stand-in answers 400, a server error (3), with no result.
        service.requestCurrentWeather(current("999999", 2), callback);
        service.requestDailyWeather(daily("999999", 2), callback);
        // Exactly two entries, since each test starts with an empty map.
        assertTrue(host.waitFor(() -> results.size() == 2, 15000));
        assertNull(result("current:999999"));
        assertEquals(3, code("current:999999"));
        assertNull(result("daily:999999"));
        assertEquals(3, code("daily:999999"));

        // A cache read of a city never fetched: code 6, at once.
        service.requestCurrentWeather(current(SAO_PAULO, 1), callback);
        service.requestHourlyWeather(hourly(SAO_PAULO, 1), callback);
        // Read with no wait at all, which proves a cache read answers before the call returns.
        assertNull(result("current:" + SAO_PAULO));
        assertEquals(6, code("current:" + SAO_PAULO));
        assertNull(result("hourly:" + SAO_PAULO));
        assertEquals(6, code("hourly:" + SAO_PAULO));

        // No request is pending under an empty tag, so nothing is cancelled.
        assertFalse(service.cancelRequest(""));
    }
}
