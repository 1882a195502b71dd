/*
 * Drives the app's screens as a user would, for the job tests. launchFromHome sends the launcher
 * intent for DetailActivity through the host, pickCity types a name and clicks the first search
 * result once the list has filled, and startWithCity chains the two and then waits for
 * MainActivity to show that city. Each step reads the host's current activity, so it must run only
 * after the previous screen change has happened. The text helpers read TextViews by id, and texts
 * walks a whole view tree.
 */
package mobi.rennovik.weather.widget.samsung;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A user's steps through the app's screens, shared by the job tests. */
public final class UiSteps {
    private UiSteps() {
    }

    /** Taps the app's icon on the home screen. */
    public static Activity launchFromHome(Host host) {
        // The launcher action and category, plus NEW_TASK, give the same intent a home-screen tap
        // would send, aimed directly at DetailActivity.
        return host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(host.app, DetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** On the add-city screen: types the name and taps the first result, once the search shows it. */
    public static void pickCity(Host host, String name) {
        Activity screen = host.current();
        ((EditText) screen.findViewById(R.id.city_name_input)).setText(name);
        AdapterView<?> results = screen.findViewById(R.id.city_result_list);
        // Search results arrive asynchronously, so the click waits up to 10 seconds for a laid-out
        // row; getChildCount counts rows on screen, not adapter items.
        assertTrue("no search result for " + name, host.waitFor(() -> results.getChildCount() > 0, 10000));
        // The adapter's own item id is passed, so the item-click listener gets the same arguments
        // a real tap on row 0 would give.
        results.performItemClick(results.getChildAt(0), 0, results.getItemIdAtPosition(0));
    }

    /** First start: launches the app, adds the city on the add-city screen and waits for the main screen. */
    public static MainActivity startWithCity(Host host, String name) {
        launchFromHome(host);
        pickCity(host, name);
        // The wait ends only when the screen is MainActivity and shows exactly the typed name, so
        // a result spelled differently from the input times out after 15 seconds.
        assertTrue(host.waitFor(() -> host.current() instanceof MainActivity
                && text(host.current(), R.id.main_city_name).equals(name), 15000));
        return (MainActivity) host.current();
    }

    /** The text of a TextView of the screen (or of a view inside it). */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup as above, for any view root such as a list row or an inflated widget layout.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the TextViews with this id under root, in order (list rows, cards). */
    public static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        // The root itself is checked, so a call on a single matching TextView returns a list of
        // one.
        if (root.getId() == id && root instanceof TextView) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child index order, so texts come back in layout order; a tree with no
            // match gives an empty list.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }
}
