/*
 * Walks a user from the home screen through searching for a city, tapping the first result and
 * seeing its weather. It then checks that the city is stored alike in every store the app keeps,
 * and drives a TimedLocationListener by hand to check what it reports.
 */
package mobi.rennovik.weather.widget.samsung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import base.aidl.RAccuCity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.weather.widget.samsung.accu.AccuWeatherManager;
import mobi.rennovik.weather.widget.samsung.accu.CityStorage;
import mobi.rennovik.weather.widget.samsung.location.LocationData;
import mobi.rennovik.weather.widget.samsung.location.TimedLocationListener;
import mobi.rennovik.weather.widget.samsung.utils.CityStore;

@RunWith(RobolectricTestRunner.class)
public class AddCityJobTest {

    @Test
    public void typedNameIsSearchedAndTheTappedResultIsStoredAndShown() {
        Host host = new Host();
        // Opens the add-city screen the way a user would.
        Activity addCity = UiSteps.launchFromHome(host);
        ((EditText) addCity.findViewById(R.id.city_name_input)).setText("Mum");
        ListView results = addCity.findViewById(R.id.city_result_list);
        // Typing "Mum" must bring search results within 10 seconds, with Mumbai first.
        assertTrue(host.waitFor(() -> results.getChildCount() > 0, 10000));
        assertEquals("Mumbai", UiSteps.text(results.getChildAt(0), R.id.city_result_name));

        results.performItemClick(results.getChildAt(0), 0, results.getItemIdAtPosition(0));
        // Waits up to 15 seconds for the main screen to show a whole-degree Celsius temperature,
        // for example "-3°C" or "27°C".
        assertTrue(host.waitFor(() -> host.current() instanceof MainActivity
                && UiSteps.text(host.current(), R.id.curr_temp_tv).matches("-?\\d+°C"), 15000));
        assertEquals("Mumbai", UiSteps.text(host.current(), R.id.main_city_name));

        // The chosen city, key "204842", must be the only stored city and the default one, have
        // its own saved record, and match the manager's in-memory list.
        List<RAccuCity> stored = CityStore.getAllCities(host.app);
        assertEquals(1, stored.size());
        assertEquals("204842", stored.get(0).key);
        assertEquals("Mumbai", CityStore.getDefaultCity(host.app).localizedName);
        assertNotNull(CityStorage.loadCity("204842"));
        assertEquals(stored, AccuWeatherManager.getInstance().getCityList());

        // Locating: the first fix before the time limit ends the wait, so neither a second fix
        // nor the time limit is reported after it.
        List<String> heard = new ArrayList<>();
        // The 5000 ms here is the time limit used below.
        TimedLocationListener locating = new TimedLocationListener(new TimedLocationListener.LocationTimerCallback() {
            @Override public void onLocationUpdated(double latitude, double longitude) { heard.add("fix"); }
            @Override public void onTimeout() { heard.add("timeout"); }
        }, 5000);
        // An empty LocationData is enough, since the test counts reports and does not read
        // coordinates.
        LocationData fix = new LocationData();
        locating.onLocationFound(fix);
        locating.onLocationFound(fix);
        // Six seconds of main-looper time passes the 5-second limit, so a time limit still pending
        // would have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("fix"), heard);
    }
}
