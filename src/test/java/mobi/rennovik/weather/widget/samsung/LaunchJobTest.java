/*
 * Checks the launcher's entry point both ways. With no stored city the app opens AddCityActivity;
 * with a stored city it opens MainActivity and shows that city's temperature. The city's weather
 * is loaded once beforehand through CityWeatherLoader, so the second launch finds it cached.
 */
package mobi.rennovik.weather.widget.samsung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import base.aidl.RAccuCity;

import mobi.rennovik.weather.widget.samsung.accu.AccuWeatherManager;
import mobi.rennovik.weather.widget.samsung.accu.CityWeatherLoader;
import mobi.rennovik.weather.widget.samsung.utils.CityStore;

@RunWith(RobolectricTestRunner.class)
public class LaunchJobTest {

    @Test
    public void launcherOpensAddCityWithNoCityAndLoadsTheStoredCityIntoTheMainScreenOtherwise() {
        Host host = new Host();
        // What an earlier run left on disk for London: its weather, loaded (and so cached) by the
        // app's own loader. The city itself is stored after the first launch below.
        AccuWeatherManager manager = AccuWeatherManager.getInstance();
        // getService can be used only once the manager is bound to CoreService, which Host creates
        // for real.
        assertTrue(host.waitFor(manager::isServiceBound, 10000));
        // An array, because the lambda cannot assign a local variable but can flip an element.
        boolean[] cached = {false};
        new CityWeatherLoader(new RAccuCity("328328", "London"), (weather, key, tag, codes) -> cached[0] = true,
                manager.getService()).loadWeather(true);
        assertTrue(host.waitFor(() -> cached[0], 15000));

        Activity shown = UiSteps.launchFromHome(host);
        assertTrue(String.valueOf(shown), shown instanceof AddCityActivity);

        CityStore.addRecentCity(host.app, "328328", "London");
        UiSteps.launchFromHome(host);
        // Waits for both the right screen and a whole-degree Celsius reading such as "-3°C" or
        // "21°C".
        assertTrue(String.valueOf(host.current()), host.waitFor(() -> host.current() instanceof MainActivity
                && UiSteps.text(host.current(), R.id.curr_temp_tv).matches("-?\\d+°C"), 15000));
        assertEquals("London", UiSteps.text(host.current(), R.id.main_city_name));
        // The manager's first city must be the stored one, showing that the launch loaded it from
        // the store.
        assertEquals("London", manager.getCityList().get(0).localizedName);
    }
}
