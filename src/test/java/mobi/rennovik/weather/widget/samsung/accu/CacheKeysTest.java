/*
 * Plain JUnit, with no Robolectric runner. It checks the "key:part:time" strings built by
 * CacheKeys, and the ResponseCodes rules: reset puts every code back to -1 and clears the tag, and
 * only code 0 counts as ok.
 */
package mobi.rennovik.weather.widget.samsung.accu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CacheKeysTest {

    @Test
    public void keysNameThePartAndTheTime() {
        assertEquals("123:hour:5000", CacheKeys.buildKeyAt("123", 2, 5000));
        assertEquals("123:current:5000", CacheKeys.buildKeyAt("123", 1, 5000));
        assertEquals("123:day:5000", CacheKeys.buildKeyAt("123", 3, 5000));
        assertEquals("123:all:5000", CacheKeys.buildKeyAt("123", -1, 5000));
        // Types: 1 current, 2 hour, 3 day, -1 all; any other type, such as 7, falls back to
        // current.
        assertEquals("123:current:5000", CacheKeys.buildKeyAt("123", 7, 5000));

        long before = System.currentTimeMillis();
        String[] parts = CacheKeys.buildKey("9", 3).split(":");
        long time = Long.parseLong(parts[2]);
        assertEquals("9", parts[0]);
        assertEquals("day", parts[1]);
        // buildKey stamps the current time, so the value is checked between two clock reads.
        assertTrue(time >= before && time <= System.currentTimeMillis());
    }

    @Test
    public void onlyCodeZeroIsOk() {
        ResponseCodes codes = new ResponseCodes(null);
        codes.setCurrentCode(0);
        codes.setAllTag("t");
        // reset undoes the earlier set calls, so no part is ok afterwards.
        codes.reset();
        assertEquals(-1, codes.currentCode);
        assertEquals(-1, codes.hoursCode);
        assertEquals(-1, codes.daysCode);
        assertNull(codes.allTag);
        assertFalse(codes.isAnyOk());

        codes.setCurrentCode(1);
        codes.setDaysCode(2);
        assertFalse(codes.isAnyOk());
        codes.setHoursCode(0);
        // A single part with code 0 is enough for isAnyOk.
        assertTrue(codes.isAnyOk());
        assertTrue(codes.isHoursOk());
        assertFalse(codes.isCurrentOk());
        assertFalse(codes.isDaysOk());
    }
}
