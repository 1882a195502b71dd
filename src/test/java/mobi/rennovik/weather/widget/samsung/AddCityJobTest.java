package mobi.rennovik.weather.widget.samsung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import base.aidl.RAccuCity;

import java.util.List;

import mobi.rennovik.weather.widget.samsung.accu.AccuWeatherManager;
import mobi.rennovik.weather.widget.samsung.accu.CityStorage;
import mobi.rennovik.weather.widget.samsung.utils.CityStore;

@RunWith(RobolectricTestRunner.class)
public class AddCityJobTest {

    @Test
    public void typedNameIsSearchedAndTheTappedResultIsStoredAndShown() {
        Host host = new Host();
        Activity addCity = UiSteps.launchFromHome(host);
        ((EditText) addCity.findViewById(R.id.city_name_input)).setText("Mum");
        ListView results = addCity.findViewById(R.id.city_result_list);
        assertTrue(host.waitFor(() -> results.getChildCount() > 0, 10000));
        assertEquals("Mumbai", UiSteps.text(results.getChildAt(0), R.id.city_result_name));

        results.performItemClick(results.getChildAt(0), 0, results.getItemIdAtPosition(0));
        assertTrue(host.waitFor(() -> host.current() instanceof MainActivity
                && UiSteps.text(host.current(), R.id.curr_temp_tv).matches("-?\\d+°C"), 15000));
        assertEquals("Mumbai", UiSteps.text(host.current(), R.id.main_city_name));

        List<RAccuCity> stored = CityStore.getAllCities(host.app);
        assertEquals(1, stored.size());
        assertEquals("204842", stored.get(0).key);
        assertEquals("Mumbai", CityStore.getDefaultCity(host.app).localizedName);
        assertNotNull(CityStorage.loadCity("204842"));
        assertEquals(stored, AccuWeatherManager.getInstance().getCityList());
    }
}
