/*
 * Static lookups that map a maximum temperature or a UV index to a string resource id by fixed
 * bands.
 */
package mobi.rennovik.weather.widget.samsung.cards.tips;

import mobi.rennovik.weather.widget.samsung.R;

/**
 * Status texts shared by the tips list and the notification.
 */
public class TipsWeatherCardView {

    /**
     * Maximum temperature in °C: above 25 is hot, 15 to 25 is comfortable, below 15 is cold.
     */
    public static int getDressTipRes(float maxTemperature) {
        // The bounds are exact: 25.0 is comfortable, 25.1 hot, 15.0 comfortable and 14.9 cold. NaN
        // fails both tests and lands on cold.
        if (maxTemperature > 25f) {
            return R.string.tips_dress_hot;
        } else if (maxTemperature >= 15f) {
            return R.string.tips_dress_comfortable;
        } else {
            return R.string.tips_dress_cold;
        }
    }

    /**
     * UV index bands: 0 to 2 is weak, 3 to 5 is fair, 6 and above is medium. A negative index,
     * meaning no UV value, gives -1 for no text.
     */
    public static int getUvTipRes(int uvIndex) {
        if (uvIndex < 0) {
            return -1;
        } else if (uvIndex <= 2) {
            return R.string.tips_uv_weakest;
        } else if (uvIndex <= 5) {
            return R.string.tips_fair;
        } else {
            return R.string.tips_uv_medium;
        }
    }

    /**
     * The level text for the notification, in the same bands as getUvTipRes.
     */
    public static int getUvLevelTextRes(int uvIndex) {
        // It returns getUvTipRes unchanged, so both texts come from the same resources and the -1
        // for no value reaches this caller too.
        return getUvTipRes(uvIndex);
    }
}
