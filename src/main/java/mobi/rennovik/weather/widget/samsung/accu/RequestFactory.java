/*
 * Hands out lazily built, shared parameter objects for current-conditions and daily requests,
 * filling in the given location key on each call.
 */
package mobi.rennovik.weather.widget.samsung.accu;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.CurrentConditionsParams;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.DailyParams;

public class RequestFactory {

    /**
     * One shared instance is returned to every caller. Language is fixed by the first call; later
     * calls change the location key and its tag.
     */
    private static CurrentConditionsParams currentConfig;

    public static CurrentConditionsParams getCurrentConfig(String locationKey) {
        if (currentConfig == null) {
            currentConfig = new CurrentConditionsParams();
            currentConfig.setDetails(true);
            currentConfig.setType(1);
            currentConfig.setLanguage(LocaleHelper.getLocaleCode());
        }
        // The tag is rebuilt from the clock on every call. For example, key "123" at 5000 ms gives
        // "123:current:5000".
        currentConfig.setTag(CacheKeys.buildKey(locationKey, 1));
        currentConfig.setLocationKey(locationKey);
        return currentConfig;
    }

    private static DailyParams dailyConfig;

    /**
     * Works like getCurrentConfig but sets no tag. The daily instance is also shared, so a caller
     * holding an earlier result sees its location key replaced by the next call.
     */
    public static DailyParams getDailyConfig(String locationKey) {
        if (dailyConfig == null) {
            dailyConfig = new DailyParams();
            dailyConfig.setDayCount(10);
            dailyConfig.setEnabled(true);
            dailyConfig.setIgnoreCache(true);
            dailyConfig.setDetails(true);
            dailyConfig.setType(1);
            dailyConfig.setLanguage(LocaleHelper.getLocaleCode());
        }
        dailyConfig.setLocationKey(locationKey);
        return dailyConfig;
    }
}
