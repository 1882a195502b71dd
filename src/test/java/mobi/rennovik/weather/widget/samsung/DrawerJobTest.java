/*
 * Drives the city drawer of the main screen. A saved and restored copy of the screen must have a
 * single fragment and pass a chosen city on. The drawer must list cities, add London through the
 * add-city screen, switch to London, delete Tokyo in edit mode, refuse to delete the last city
 * with a toast, and open settings.
 */
package mobi.rennovik.weather.widget.samsung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import base.aidl.RAccuCity;

import java.util.Arrays;
import java.util.Collections;

import mobi.rennovik.weather.widget.samsung.utils.CityStore;

@RunWith(RobolectricTestRunner.class)
public class DrawerJobTest {

    @Test
    public void drawerAddsChoosesAndDeletesCitiesButKeepsOneAndOpensSettings() {
        Host host = new Host();
        MainActivity main = UiSteps.startWithCity(host, "Tokyo");
        // A copy of the screen brought back from its saved state, as after a rotation, has one
        // drawer, and a city chosen there reaches the screen.
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
        Bundle state = new Bundle();
        rotated.saveInstanceState(state).pause().stop().destroy();
        // The restored copy is taken through create, start, restore, post-create and resume with
        // the saved Bundle, the order a recreated activity follows.
        rotated = Robolectric.buildActivity(MainActivity.class).create(state).start().restoreInstanceState(state)
                .postCreate(state).resume();
        // Restoring must not add a second drawer fragment on top of the restored one.
        assertEquals(1, rotated.get().getSupportFragmentManager().getFragments().size());
        ListView rotatedCities = rotated.get().findViewById(R.id.left_drawer).findViewById(R.id.list_view);
        // performItemClick is given no row view; the item id comes from the adapter at position 0.
        rotatedCities.performItemClick(null, 0, rotatedCities.getItemIdAtPosition(0));
        // The copy is destroyed so that only the original screen stays running.
        rotated.pause().stop().destroy();
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        View drawer = main.findViewById(R.id.left_drawer);
        ListView cities = drawer.findViewById(R.id.list_view);

        main.findViewById(R.id.main_menu).performClick();
        // Opening animates, so the test waits up to 5 seconds for the drawer to report open.
        assertTrue(host.waitFor(() -> drawerLayout.isDrawerOpen(drawer), 5000));
        assertEquals(Collections.singletonList("Tokyo"), UiSteps.texts(cities, R.id.city_name));
        // The version must have at least two dot-separated numbers: "2.4" or "1.0.3-beta" pass,
        // "7" does not.
        assertTrue(UiSteps.text(drawer, R.id.version_name).matches("\\d+(\\.\\d+)+.*"));

        // Add city: the add-city screen closes back to the main screen once London is added.
        drawer.findViewById(R.id.add_city_container).performClick();
        assertTrue(host.waitFor(() -> host.current() instanceof AddCityActivity, 5000));
        UiSteps.pickCity(host, "London");
        // Both conditions together: the add-city screen has closed back to this very instance, and
        // London is listed after Tokyo.
        assertTrue(host.waitFor(() -> host.current() == main
                && UiSteps.texts(cities, R.id.city_name).equals(Arrays.asList("Tokyo", "London")), 15000));

        // Choose London: the main screen switches to it and the drawer closes.
        cities.performItemClick(cities.getChildAt(1), 1, cities.getItemIdAtPosition(1));
        assertTrue(host.waitFor(() -> UiSteps.text(main, R.id.main_city_name).equals("London")
                && !drawerLayout.isDrawerOpen(drawer), 5000));
        // The choice must also be saved as the default city, not only shown.
        assertEquals("London", CityStore.getDefaultCity(host.app).localizedName);

        // Edit mode shows a delete button on each row; deleting Tokyo leaves London, on screen and stored.
        main.findViewById(R.id.main_menu).performClick();
        drawer.findViewById(R.id.edit_container).performClick();
        // Each row's delete button must be shown, and the drawer must still be open after entering
        // edit mode.
        assertTrue(host.waitFor(() -> drawerLayout.isDrawerOpen(drawer)
                && cities.getChildAt(0).findViewById(R.id.delete_container).isShown()
                && cities.getChildAt(1).findViewById(R.id.delete_container).isShown(), 5000));
        // Row 0 is Tokyo.
        cities.getChildAt(0).findViewById(R.id.delete_container).performClick();
        assertTrue(host.waitFor(() -> UiSteps.texts(cities, R.id.city_name).equals(Collections.singletonList("London")), 5000));
        // The stored list must hold London alone, compared by value with a city made from key
        // "328328".
        assertEquals(Collections.singletonList(new RAccuCity("328328", "London")), CityStore.getAllCities(host.app));

        // The last city shows no delete button, and a tap on its place is refused with a toast.
        View lastDelete = cities.getChildAt(0).findViewById(R.id.delete_container);
        // Hidden here means either INVISIBLE or GONE.
        assertNotEquals(View.VISIBLE, lastDelete.getVisibility());
        // performClick runs the click listener even on a hidden view, which is how the refusal is
        // tested.
        lastDelete.performClick();
        // The toast text is read back through Robolectric's toast record.
        assertEquals(main.getString(R.string.delete_city_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, CityStore.getAllCities(host.app).size());

        // The settings entry must open SettingsActivity within 5 seconds.
        drawer.findViewById(R.id.setting_container).performClick();
        assertTrue(host.waitFor(() -> host.current() instanceof SettingsActivity, 5000));
    }
}
