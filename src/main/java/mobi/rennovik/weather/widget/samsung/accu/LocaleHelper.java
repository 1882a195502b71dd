/*
 * Supplies the fixed locale code en-us, whatever the device settings are.
 */
package mobi.rennovik.weather.widget.samsung.accu;

public class LocaleHelper {
    public static String getLocaleCode() {
        return "en-us";
    }
}
