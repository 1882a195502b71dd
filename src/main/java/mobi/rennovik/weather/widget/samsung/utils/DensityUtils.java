/*
 * Converts dp and sp to whole pixels with the current display metrics, and reports the screen
 * width in pixels.
 */
package mobi.rennovik.weather.widget.samsung.utils;

import android.content.Context;

public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // Example: 16 dp at density 2.75 is 44.0, rounded to 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        // scaledDensity includes the user's font size setting, so the same sp gives more pixels
        // when larger text is chosen.
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int getScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
