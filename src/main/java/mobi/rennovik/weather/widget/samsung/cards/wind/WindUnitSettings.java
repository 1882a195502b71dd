/*
 * Stores the chosen wind unit under the "wind_units" preference key and announces changes. Readers
 * get MPerS when nothing is stored. A change is broadcast with the unit's label, and then widgets
 * are asked to update.
 */
package mobi.rennovik.weather.widget.samsung.cards.wind;

import android.content.Intent;

import mobi.rennovik.weather.widget.samsung.App;
import mobi.rennovik.weather.widget.samsung.beautywidget.WidgetUpdater;
import mobi.rennovik.weather.widget.samsung.d.SharedPrefs;

public class WindUnitSettings {

    public static final String ACTION_CHANGE_WIND_UNIT = "action_change_wind_unit";
    public static final String EXTRA_WIND_UNIT = "Wind_type";

    public static WindType getSavedUnit() {
        String type = SharedPrefs.readString(App.getAppContext(), "wind_units");
        if (type == null) {
            return defaultUnit();
        } else {
            return WindType.obtain(type);
        }
    }

    public static void saveUnit(WindType type) {
        SharedPrefs.writeString(App.getAppContext(), "wind_units", type.value());
    }

    private static WindType defaultUnit() {
        return WindType.MPerS;
    }

    /**
     * Only announces the change. The listeners' handlers read the stored unit, so saveUnit must
     * run before this for them to show the new unit.
     */
    public static void broadcastUnitChange(WindType windType) {
        Intent change = new Intent(ACTION_CHANGE_WIND_UNIT);
        change.putExtra(EXTRA_WIND_UNIT, windType.value());
        App.getAppContext().sendBroadcast(change);
        WidgetUpdater.sendWidgetAction(App.getAppContext(), 0);
    }
}
