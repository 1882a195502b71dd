/*
 * Stores the temperature unit in SharedPrefs and turns Celsius numbers and unit-tagged values into
 * text in that unit. Every value goes through toCelsius and then formatTemperature(float), so a
 * stored Fahrenheit value is first brought to Celsius and converted back if Fahrenheit is saved.
 * The saved unit is read from preferences on each call, with no cache.
 */
package mobi.rennovik.weather.widget.samsung.utils;

import base.aidl.RAccuValue;
import base.aidl.RAccuValueWrapper;
import base.aidl.RTemperature;

import mobi.rennovik.weather.widget.samsung.App;
import mobi.rennovik.weather.widget.samsung.beautywidget.WidgetUpdater;
import mobi.rennovik.weather.widget.samsung.d.SharedPrefs;

/**
 * Formats temperatures in the unit chosen with DegreeSwitchView, saved under "temp_units" as
 * DegreeType.value(): a whole number, "°" and the unit, e.g. "23°C" or "73°F". Missing values
 * give "--".
 */
public final class TemperatureFormatter {

    private static final String KEY_TEMP_UNIT = "temp_units";

    /**
     * A missing preference and an unknown stored code both give Centigrade.
     */
    public static DegreeType getSavedUnit() {
        return DegreeType.obtain(SharedPrefs.readString(App.getAppContext(), KEY_TEMP_UNIT));
    }

    /**
     * Saves the unit and has the widgets redraw. Announcing it (action_change_temp_unit) is the
     * caller's part.
     */
    public static void saveUnit(DegreeType type) {
        SharedPrefs.writeString(App.getAppContext(), KEY_TEMP_UNIT, type.value());
        WidgetUpdater.sendWidgetAction(App.getAppContext(), 0);
    }

    /**
     * celsius in the saved unit: 23 gives "23°C" or "73°F".
     */
    public static String formatTemperature(float celsius) {
        DegreeType unit = getSavedUnit();
        float value = unit == DegreeType.Fahrenheit ? celsius * 9f / 5f + 32f : celsius;
        // Math.round rounds halves toward positive infinity: 73.5 gives 74 and -2.5 gives -2.
        return Math.round(value) + "°" + unit.value();
    }

    /**
     * A single value in its own unit ("C" or "F"), shown in the saved unit.
     */
    public static String formatTemperatureValue(RAccuValue value) {
        return value == null ? "--" : formatTemperature(toCelsius(value));
    }

    /**
     * A metric/imperial pair; the side of the saved unit is used when present.
     */
    public static String formatTemperature(RAccuValueWrapper wrapper) {
        if (wrapper == null) {
            return "--";
        }
        // With Fahrenheit saved, the imperial side wins when present. Otherwise the metric side is
        // used, then the imperial one, and if both are missing the null value prints "--".
        if (getSavedUnit() == DegreeType.Fahrenheit && wrapper.imperialValue != null) {
            return formatTemperatureValue(wrapper.imperialValue);
        }
        return formatTemperatureValue(wrapper.metricValue != null ? wrapper.metricValue : wrapper.imperialValue);
    }

    public static String format(RAccuValueWrapper wrapper) {
        return formatTemperature(wrapper);
    }

    /**
     * Minimum, separator, maximum: "12°C～20°C".
     */
    public static String formatTemperature(RTemperature temperature, String separator) {
        if (temperature == null) {
            return "--";
        }
        // Each end is checked on its own, so a missing minimum prints "--" beside a real maximum.
        return formatTemperatureValue(temperature.minimum) + separator
                + formatTemperatureValue(temperature.maximum);
    }

    public static String formatRange(RTemperature temperature, String separator) {
        return formatTemperature(temperature, separator);
    }

    /**
     * The value in whole degrees Celsius, whatever the saved unit (the dressing tips count in
     * Celsius).
     */
    public static int toInt(RAccuValue value) {
        return Math.round(toCelsius(value));
    }

    /**
     * value must not be null. It counts as Fahrenheit when its unit text is F in any case or its
     * unitType is 18; anything else is taken as Celsius. Example: 73.4 F gives (73.4 - 32) × 5 / 9
     * = 23.
     */
    private static float toCelsius(RAccuValue value) {
        boolean fahrenheit = "F".equalsIgnoreCase(value.unit) || value.unitType == 18;
        return fahrenheit ? (value.value - 32f) * 5f / 9f : value.value;
    }
}
