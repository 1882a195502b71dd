/*
 * Holds the application context and the path of a cache folder for the AccuWeather code. init must
 * run before getAppContext or getCacheDir, because getAppContext throws NullPointerException while
 * no context is set.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.RequestManager;

public class AccuWeatherSdk {

    private static Context appContext = null;
    public static Context getAppContext() {
        if (appContext == null) {
            throw new NullPointerException("You must call AccuWeatherSdk.getAppContext() first !! ");
        }
        return appContext;
    }

    public static void init(Context context) {
        appContext = context;
        //init cache
        getCacheDir();
        //init RequestManager
        RequestManager.getInstance().init(context);
    }


    private static String cacheDir;

    public static String getCacheDir() {
        if (TextUtils.isEmpty(cacheDir)) {
            File dir = new File(getAppContext().getFilesDir(), "accuweather");
            if (!dir.exists()) {
                // The path is cached and returned whether or not mkdir succeeds, and later calls
                // skip the check.
                dir.mkdir();
            }
            cacheDir = dir.getAbsolutePath();
        }
        return cacheDir;
    }
}
