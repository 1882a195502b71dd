/*
 * Sets up process-wide state whenever a process of the app starts. It stores the application
 * context for static access and initialises the SDK with it. It then records the first-start time
 * once, and finally starts the weather manager and CoreService, in that order.
 */
package mobi.rennovik.weather.widget.samsung;

import android.app.Application;
import android.content.Context;

import mobi.rennovik.weather.widget.samsung.accu.AccuWeatherManager;
import mobi.rennovik.weather.widget.samsung.d.SharedPrefs;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.AccuWeatherSdk;
import mobi.rennovik.weather.widget.samsung.service.CoreService;

/**
 * The application, created in the main process and in the ":dae3" process of CoreService.
 */
public class App extends Application {

    private static Context appContext;

    /**
     * Returns null until onCreate has run in the current process.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: the managers read it in their field initialisers.
        appContext = getApplicationContext();
        AccuWeatherSdk.init(appContext);
        // Written once, at first start; RateManager counts its 12 hours from it.
        if (SharedPrefs.readLong(appContext, "app_started", 0L) == 0L) {
            SharedPrefs.writeLong(appContext, "app_started", System.currentTimeMillis());
        }
        AccuWeatherManager.getInstance().start();
        CoreService.start(appContext);
    }
}
