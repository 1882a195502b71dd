/*
 * Exercises CityStore's cities kept in SharedPrefs: recent cities in the order added, one located
 * city kept apart and listed first, a default city and a current city. The first test starts from
 * a recent city, the second from a located one and then removes cities and writes broken JSON
 * under "key_rcities". Both rely on prefs being empty when each test starts. keys() flattens
 * cities to "key=name" so order and names compare as one list.
 */
package mobi.rennovik.weather.widget.samsung.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import base.aidl.RAccuCity;
import mobi.rennovik.weather.widget.samsung.d.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class CityStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static List<String> keys(List<RAccuCity> cities) {
        List<String> keys = new ArrayList<>();
        for (RAccuCity city : cities) {
            keys.add(city.key + "=" + city.localizedName);
        }
        return keys;
    }

    private List<String> all() {
        return keys(CityStore.getAllCities(context));
    }

    @Test
    public void firstRecentCityIsDefaultAndLocatedCityComesFirst() {
        assertNull(CityStore.getCurrentCity(context));
        assertNull(CityStore.getDefaultCity(context));
        assertFalse(CityStore.hasAnyCity(context));

        // true only for the first city added while no city is stored; the second returns false.
        assertTrue(CityStore.addRecentCity(context, "1", "One"));
        assertFalse(CityStore.addRecentCity(context, "2", "Two"));
        // A city located again is listed once.
        CityStore.addRecentCity(context, "1", "One");
        assertEquals(List.of("1=One", "2=Two"), all());
        assertEquals("1", CityStore.getDefaultCity(context).key);
        assertEquals("1", CityStore.getCurrentCity(context).key);

        // The located city becomes current and goes to the front, but the default stays the first
        // recent city.
        CityStore.saveLocatingCity(context, "9", "Nine");
        assertEquals("1", CityStore.getDefaultCity(context).key);
        RAccuCity current = CityStore.getCurrentCity(context);
        assertEquals("9", current.key);
        assertEquals(RAccuCity.CityType.LOCATING, current.cityType);
        assertEquals(List.of("9=Nine", "1=One", "2=Two"), all());

        // The answer depends on the key stored under "key_new_locating_rcity": "1" differs from
        // the located "9", and writing "1" there makes it match.
        assertTrue(CityStore.hasCityChanged(context, "1"));
        assertFalse(CityStore.hasCityChanged(context, "9"));
        SharedPrefs.writeString(context, "key_new_locating_rcity", "1");
        assertFalse(CityStore.hasCityChanged(context, "1"));

        // An empty key clears the located city, so current falls back to the default "1".
        CityStore.saveLocatingCity(context, "", "");
        assertEquals("1", CityStore.getCurrentCity(context).key);
        assertFalse(CityStore.hasCityChanged(context, "1"));
        // A current city with an empty key leaves no default either.
        CityStore.saveCurrentCity(context, "", "One");
        assertNull(CityStore.getDefaultCity(context));
    }

    @Test
    public void locatedCitySeedsDefaultAndRemovingTheDefaultMovesIt() {
        CityStore.saveLocatingCity(context, "9", "Nine");
        assertEquals("9", CityStore.getDefaultCity(context).key);
        assertTrue(CityStore.addRecentCity(context, "1", "One"));
        CityStore.addRecentCity(context, "2", "Two");
        CityStore.addRecentCity(context, "3", "Three");
        // Recent cities added after a located one do not take the default from it.
        assertEquals("9", CityStore.getDefaultCity(context).key);

        CityStore.removeRecentCity(context, "2");
        assertEquals("9", CityStore.getDefaultCity(context).key);
        CityStore.saveCurrentCity(context, "1", "One");
        CityStore.removeRecentCity(context, "1");
        // Removing the current city moves the default to "3", the only recent city left.
        assertEquals("3", CityStore.getDefaultCity(context).key);
        assertEquals(List.of("9=Nine", "3=Three"), all());

        // An emptied list still counts as stored.
        CityStore.removeRecentCity(context, "3");
        CityStore.saveLocatingCity(context, "", "");
        assertTrue(CityStore.getAllCities(context).isEmpty());
        // The stored but empty list still makes hasAnyCity true.
        assertTrue(CityStore.hasAnyCity(context));

        // Entries before a broken one are still read.
        SharedPrefs.writeString(context, "key_rcities", "[{\"key\":\"1\",\"localized_name\":\"One\"},{\"key\":\"2\"}]");
        // The second entry has no localized_name; reading stops there and keeps only the first.
        assertEquals(List.of("1=One"), keys(CityStore.loadRecentCities(context)));
        SharedPrefs.writeString(context, "key_rcities", "not json");
        // Text that is not JSON gives an empty list, and then no first recent city.
        assertTrue(CityStore.loadRecentCities(context).isEmpty());
        assertNull(CityStore.getFirstRecentCity(context));
    }
}
