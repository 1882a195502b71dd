/*
 * Exercises DiskCache's per-location files: raw writes and reads through writeCache and readCache,
 * and typed reads that parse those files. Entries are keyed by the params' location key and an
 * integer passed alongside. Writes are checked by polling, because they are not shown to be
 * finished when writeCache returns.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import mobi.rennovik.weather.widget.samsung.Host;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuCurrentWeather;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuHourWeather;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.CurrentConditionsParams;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.DailyParams;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.HourlyParams;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {

    @Test
    public void writtenResponsesReadBackPerLocationAndType() throws Exception {
        Host host = new Host();
        CurrentConditionsParams current = new CurrentConditionsParams();
        current.setLocationKey("123");
        // Nothing is written yet, so the raw read gives an empty string and the typed read gives
        // null.
        assertEquals("", DiskCache.readCache(current, 2));
        assertNull(DiskCache.readCurrentConditions(current));

        DiskCache.writeCache(current, 2, "{\"WeatherText\":\"Cloudy\"}");
        // A second write to the same location and integer replaces the first, so "Sunny" is read
        // back later.
        DiskCache.writeCache(current, 2, "{\"WeatherText\":\"Sunny\"}");
        HourlyParams hourly = new HourlyParams();
        hourly.setLocationKey("123");
        DiskCache.writeCache(hourly, 3, "[{\"EpochDateTime\":1500000000}]");
        DiskCache.writeCache(hourly, 4, "");
        // This write uses params with no location key; the keyless read further down still returns
        // "", so the write never becomes readable.
        DiskCache.writeCache(new CurrentConditionsParams(), 2, "{\"WeatherText\":\"Lost\"}");
        assertTrue(host.waitFor(() -> DiskCache.readCache(hourly, 3).length() > 0
                && DiskCache.readCache(current, 2).contains("Sunny"), 5000));

        // Every language of one location shares its files.
        CurrentConditionsParams french = new CurrentConditionsParams();
        french.setLocationKey("123");
        french.setLanguage("fr-fr");
        // The language differs but the location key is the same, so the read hits the file written
        // without a language.
        AccuCurrentWeather read = DiskCache.readCurrentConditions(french);
        assertEquals("Sunny", read.weatherText);
        List<AccuHourWeather> hours = DiskCache.readHourlyForecast(hourly);
        // Epoch seconds are scaled to milliseconds: 1500000000 becomes 1500000000000.
        assertEquals(1500000000000L, hours.get(0).epochDateTime);

        DailyParams daily = new DailyParams();
        daily.setLocationKey("123");
        assertNull(DiskCache.readDailyForecast(daily));
        assertEquals("", DiskCache.readCache(new CurrentConditionsParams(), 2));
        CurrentConditionsParams other = new CurrentConditionsParams();
        other.setLocationKey("456");
        assertNull(DiskCache.readCurrentConditions(other));
        // The integer 5 is outside the accepted values and throws instead of returning an empty
        // string.
        assertThrows(UnsupportedOperationException.class, () -> DiskCache.readCache(current, 5));
    }
}
