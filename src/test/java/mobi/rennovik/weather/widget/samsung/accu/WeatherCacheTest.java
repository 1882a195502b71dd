/*
 * Tests WeatherCache, which keeps a timestamp per key for the current, hour and day parts in a
 * JSON file under files/accu/overdue. From these it derives a state with one bit per expired part:
 * current 1, day 2, hour 4, so 7 means all three expired. A missing or unreadable file, and the
 * empty key, give 7. Saving one part leaves the other parts' timestamps as they were.
 */
package mobi.rennovik.weather.widget.samsung.accu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mobi.rennovik.weather.widget.samsung.App;

@RunWith(RobolectricTestRunner.class)
public class WeatherCacheTest {
    private static final long MINUTE = 60 * 1000L;

    @Test
    public void stateHasOneBitPerExpiredPartAndSavesKeepEachOther() {
        long now = System.currentTimeMillis();
        assertEquals(7, WeatherCache.getCacheState("city"));
        assertEquals(7, WeatherCache.getCacheState(""));
        // The empty key is refused: the save returns false and writes nothing.
        assertFalse(WeatherCache.saveTimestamp("", 1, now));

        // The comment's example: current 90 minutes old, hour and day 2 hours old.
        assertTrue(WeatherCache.saveTimestamp("city", 1, now - 90 * MINUTE));
        assertTrue(WeatherCache.saveTimestamp("city", 2, now - 120 * MINUTE));
        assertTrue(WeatherCache.saveTimestamp("city", 3, now - 120 * MINUTE));
        // Current at 90 minutes is expired (bit 1); hour and day at 2 hours are still fresh.
        assertEquals(1, WeatherCache.getCacheState("city"));
        assertEquals(now - 90 * MINUTE, WeatherCache.getCachedTimestamp("city", 1));
        assertEquals(now - 120 * MINUTE, WeatherCache.getCachedTimestamp("city", 2));
        assertEquals(-1, WeatherCache.getCachedTimestamp("city", 9));
        // An unknown type or a key with no file reads as -1.
        assertEquals(-1, WeatherCache.getCachedTimestamp("other", 1));

        WeatherCache.saveTimestamp("city", 1, now - 50 * MINUTE);
        // Current at 50 minutes is fresh, so the state drops to 0; the save did not touch the hour
        // and day timestamps.
        assertEquals(0, WeatherCache.getCacheState("city"));
        WeatherCache.saveTimestamp("city", 2, now - 5 * 60 * MINUTE);
        // Hour at 5 hours sets bit 4; day at 5 hours then adds 2, giving 6.
        assertEquals(4, WeatherCache.getCacheState("city"));
        WeatherCache.saveTimestamp("city", 3, now - 5 * 60 * MINUTE);
        assertEquals(6, WeatherCache.getCacheState("city"));
        // More than the limit in the future counts as expired too.
        WeatherCache.saveTimestamp("city", 1, now + 2 * 60 * MINUTE);
        // Current 2 hours ahead adds bit 1: 1 + 2 + 4 = 7.
        assertEquals(7, WeatherCache.getCacheState("city"));
    }

    @Test
    public void unreadableFileIsAllExpiredAndIsRewritten() throws IOException {
        WeatherCache.saveTimestamp("broken", 1, System.currentTimeMillis());
        // The path is written directly, so this test depends on the cache's storage layout.
        File file = new File(App.getAppContext().getFilesDir(), "accu/overdue/broken");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not json".getBytes());
        }
        assertEquals(7, WeatherCache.getCacheState("broken"));
        // The unreadable file reads as all expired, and its timestamps as -1.
        assertEquals(-1, WeatherCache.getCachedTimestamp("broken", 1));

        WeatherCache.saveTimestamp("broken", 1, System.currentTimeMillis());
        // The save rewrites the file: current is fresh again, and hour (4) plus day (2) have no
        // timestamps, giving 6.
        assertEquals(6, WeatherCache.getCacheState("broken"));

        // A file that cannot be read (here a folder in its place): the save fails, and says so.
        assertTrue(new File(App.getAppContext().getFilesDir(), "accu/overdue/folder").mkdirs());
        // A folder where the file should be makes the save return false, and the state stays 7.
        assertFalse(WeatherCache.saveTimestamp("folder", 1, System.currentTimeMillis()));
        assertEquals(7, WeatherCache.getCacheState("folder"));
    }

    @Test
    public void typeFlagsMapCurrentHourDayToBitsOneFourTwo() {
        assertTrue(WeatherCache.isTypeFlagSet(1, 1));
        assertFalse(WeatherCache.isTypeFlagSet(1, 2));
        assertFalse(WeatherCache.isTypeFlagSet(1, 3));
        assertTrue(WeatherCache.isTypeFlagSet(4, 2));
        assertTrue(WeatherCache.isTypeFlagSet(2, 3));
        // The type's own bit decides: 6 holds bits 2 and 4 but not bit 1, so current reads as
        // unset.
        assertFalse(WeatherCache.isTypeFlagSet(6, 1));
        assertTrue(WeatherCache.isTypeFlagSet(7, 2));
        // An unknown type such as 9 reads as set even when the state is 0.
        assertTrue(WeatherCache.isTypeFlagSet(0, 9));
    }
}
