/*
 * Keeps the precipitation unit in SharedPrefs and formats millimetre amounts in it. The unit is
 * read from preferences on every call, so a change saved in settings applies to the next format
 * with no cache to reset.
 */
package mobi.rennovik.weather.widget.samsung.cards.rain;

import java.math.BigDecimal;

import mobi.rennovik.weather.widget.samsung.App;
import mobi.rennovik.weather.widget.samsung.beautywidget.WidgetUpdater;
import mobi.rennovik.weather.widget.samsung.d.SharedPrefs;

/**
 * Formats precipitation amounts in the unit chosen with PrecipitationSwitchView, saved under
 * "precipitation_units".
 */
public final class RainFormatter {

    private static final String KEY_PRECIPITATION_UNIT = "precipitation_units";

    /**
     * A missing preference and an unknown stored label both give Mm.
     */
    public static PrecipitationType getSavedUnit() {
        return PrecipitationType.obtain(
                SharedPrefs.readString(App.getAppContext(), KEY_PRECIPITATION_UNIT));
    }

    /**
     * Saves the unit and has the widgets redraw, as they are the ones showing amounts.
     */
    public static void saveUnit(PrecipitationType type) {
        SharedPrefs.writeString(App.getAppContext(), KEY_PRECIPITATION_UNIT, type.value());
        WidgetUpdater.sendWidgetAction(App.getAppContext(), 0);
    }

    /**
     * The input is millimetres. The unit label is appended with no space: 2.54 gives "2.5mm" or
     * "0.10in", rounded half up to one and two decimals.
     */
    public static String formatPrecipitation(float mm) {
        PrecipitationType unit = getSavedUnit();
        BigDecimal value;
        if (unit == PrecipitationType.In) {
            // Example: 10 mm gives 10 / 25.4 = 0.3937, rounded to 0.39 and printed as "0.39in"; in
            // millimetres it stays "10.0mm".
            value = BigDecimal.valueOf(mm / 25.4f).setScale(2, BigDecimal.ROUND_HALF_UP);
        } else {
            value = BigDecimal.valueOf(mm).setScale(1, BigDecimal.ROUND_HALF_UP);
        }
        // toPlainString keeps very large or very small amounts out of exponent notation.
        return value.toPlainString() + unit.value();
    }
}
