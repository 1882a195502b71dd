/*
 * Tests how each request params class builds its URL: path segments and query entries from the
 * setters, the base from the accuweather.base.url system property, and the checks that throw on
 * missing or out-of-range values. @Before points the property at a local host and port, and @After
 * restores whatever was there before. parts() reduces a URL to its path plus sorted query entries,
 * so assertions depend neither on query order nor on the apikey value.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ParamsTest {
    private static final String BASE = "accuweather.base.url";
    private static final String LOCAL = "http://127.0.0.1:8080";
    /**
     * Null when the property was unset before the test; restoreBase then clears it instead of
     * setting it.
     */
    private String savedBase;

    @Before
    public void pointAtLocalStandIn() {
        savedBase = System.getProperty(BASE);
        System.setProperty(BASE, LOCAL);
    }

    @After
    public void restoreBase() {
        if (savedBase == null) {
            System.clearProperty(BASE);
        } else {
            System.setProperty(BASE, savedBase);
        }
    }

    /** The URL before '?', then its query entries sorted, as "path key=value ...". */
    private static String parts(BaseParams params) {
        // Limit -1 keeps a trailing empty piece, so a URL ending in "?" still has url[1]; a URL
        // with no '?' at all would throw here. Example: LOCAL + "/x.json?apikey=K&q=a" gives
        // "/x.json q=a".
        String[] url = params.getUrl().split("\\?", -1);
        Map<String, String> query = new TreeMap<>();
        for (String entry : url[1].split("&")) {
            if (!entry.isEmpty()) {
                // Each non-empty entry must contain '='; without one, indexOf returns -1 and
                // substring throws.
                query.put(entry.substring(0, entry.indexOf('=')), entry.substring(entry.indexOf('=') + 1));
            }
        }
        // The path is cut relative to LOCAL, so the base property must be LOCAL whenever parts()
        // is called.
        StringBuilder text = new StringBuilder(url[0].substring(LOCAL.length()));
        query.remove("apikey");
        for (Map.Entry<String, String> entry : query.entrySet()) {
            text.append(' ').append(entry.getKey()).append('=').append(entry.getValue());
        }
        return text.toString();
    }

    @Test
    public void urlsCarryPathQueryAndTheBaseUrlSetting() {
        CurrentConditionsParams current = new CurrentConditionsParams();
        current.setLocationKey("123");
        assertEquals(LOCAL + "/currentconditions/v1/123.json?apikey=YOUR_API_KEY", current.getUrl());
        // Without the property the built-in default base is used; it is set back right after so
        // that parts() can strip LOCAL again.
        System.clearProperty(BASE);
        assertEquals("https://api.accuweather.com/currentconditions/v1/123.json?apikey=YOUR_API_KEY", current.getUrl());
        System.setProperty(BASE, LOCAL);
        current.setDetails(true);
        current.setLanguage("fr-fr");
        assertEquals("/currentconditions/v1/123.json details=true language=fr-fr", parts(current));

        DailyParams daily = new DailyParams();
        daily.setLocationKey("123");
        daily.setDayCount(5);
        daily.setMetric(true);
        // The day count becomes the "5day" path segment, and metric joins the query.
        assertEquals("/forecasts/v1/daily/5day/123.json metric=true", parts(daily));

        HourlyParams hourly = new HourlyParams();
        hourly.setLocationKey("123");
        hourly.setHourCount(12);
        assertEquals("/forecasts/v1/hourly/12hour/123.json", parts(hourly));

        IndicesParams indices = new IndicesParams();
        indices.setLocationKey("123");
        // Indices default to one day and carry no ".json" suffix; the index id becomes a final
        // path segment.
        assertEquals("/indices/v1/daily/1day/123", parts(indices));
        indices.setDayCount(5);
        indices.setIndexId(7);
        assertEquals("/indices/v1/daily/5day/123/7", parts(indices));

        RadarParams radar = new RadarParams();
        radar.setLocationKey("123");
        radar.setResolution(640, 480);
        assertEquals("/imagery/v1/maps/radsat/640x480/123.json", parts(radar));

        TopCitiesParams top = new TopCitiesParams();
        top.setGroup(100);
        assertEquals("/locations/v1/topcities/100.json", parts(top));

        GeoPositionParams position = new GeoPositionParams();
        position.setPosition(31.2f, 121.5f);
        // The latitude and longitude are joined with a comma into q.
        assertEquals("/locations/v1/cities/geoposition/search.json q=31.2,121.5", parts(position));

        CitySearchParams search = new CitySearchParams();
        search.setQuery("New York");
        search.setOffset(25);
        search.setAlias("never");
        // The space in the query is form-encoded as '+'.
        assertEquals("/locations/v1/cities/search.json alias=never offset=25 q=New+York", parts(search));
        search.setCountryCode("US");
        // The country code and then the admin code are inserted as segments before search.json. An
        // empty query drops the q entry altogether.
        assertEquals("/locations/v1/cities/US/search.json alias=never offset=25 q=New+York", parts(search));
        search.setAdminCode("NY");
        search.setQuery("");
        assertEquals("/locations/v1/cities/US/NY/search.json alias=never offset=25", parts(search));
    }

    @Test
    public void invalidParamsThrowWhenTheUrlIsBuilt() {
        // A missing location key throws when the URL is built, and toString throws the same way.
        assertThrows(NullPointerException.class, () -> new CurrentConditionsParams().getUrl());
        assertThrows(NullPointerException.class, () -> new CurrentConditionsParams().toString());

        DailyParams daily = new DailyParams();
        daily.setLocationKey("123");
        // Day counts 0 (the default) and 7 are rejected, while 5 and 45 are accepted. The count is
        // checked before the key: count 0 with a key set gives UnsupportedOperationException, but
        // a valid count with an empty key gives NullPointerException, so an empty key counts as
        // missing.
        assertThrows(UnsupportedOperationException.class, daily::getUrl);
        daily.setDayCount(7);
        assertThrows(UnsupportedOperationException.class, daily::getUrl);
        daily.setDayCount(45);
        daily.setLocationKey("");
        assertThrows(NullPointerException.class, daily::getUrl);

        HourlyParams hourly = new HourlyParams();
        hourly.setLocationKey("123");
        // Hour counts 0 and 13 are rejected, while 12 and 240 are accepted; a null key then throws
        // NullPointerException.
        assertThrows(UnsupportedOperationException.class, hourly::getUrl);
        hourly.setHourCount(13);
        assertThrows(UnsupportedOperationException.class, hourly::getUrl);
        hourly.setHourCount(240);
        hourly.setLocationKey(null);
        assertThrows(NullPointerException.class, hourly::getUrl);

        // Indices and radar params validate in the setter, so 3 days or 640x640 throw at once
        // rather than at getUrl.
        assertThrows(UnsupportedOperationException.class, () -> new IndicesParams().setDayCount(3));
        assertThrows(NullPointerException.class, () -> new IndicesParams().getUrl());

        RadarParams radar = new RadarParams();
        assertThrows(UnsupportedOperationException.class, () -> radar.setResolution(640, 640));
        assertThrows(NullPointerException.class, radar::getUrl);
        radar.setLocationKey("123");
        // A radar with a key but no resolution is rejected only when the URL is built.
        assertThrows(UnsupportedOperationException.class, radar::getUrl);

        TopCitiesParams top = new TopCitiesParams();
        // Groups 0 and 75 are rejected, while 100 is accepted in the URL test.
        assertThrows(UnsupportedOperationException.class, top::getUrl);
        top.setGroup(75);
        assertThrows(UnsupportedOperationException.class, top::getUrl);

        // The alias is checked in the setter: "Sometimes" throws, while "never" is accepted in the
        // URL test.
        assertThrows(UnsupportedOperationException.class, () -> new CitySearchParams().setAlias("Sometimes"));
    }
}
