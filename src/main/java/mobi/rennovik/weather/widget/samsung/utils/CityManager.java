/*
 * Serialises city list changes through a message handler. The request methods post a message
 * carrying the city, and the handler applies it later. It updates the key and name lists in
 * CityStore and the full city record in CityStorage, and asks widgets to redraw. One lazily
 * created instance owns the handler, so the changes run one at a time on its looper.
 */
package mobi.rennovik.weather.widget.samsung.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import base.aidl.RAccuCity;

import java.util.List;

import mobi.rennovik.weather.widget.samsung.App;
import mobi.rennovik.weather.widget.samsung.accu.CityStorage;
import mobi.rennovik.weather.widget.samsung.beautywidget.WidgetUpdater;

public class CityManager {
    private Context appContext = App.getAppContext();
    private static CityManager instance;

    private CityManager() {
    }

    public static synchronized CityManager getInstance() {
        if (instance == null) {
            instance = new CityManager();
        }
        return instance;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance,
     * which must have one. In msg.what, 1 adds a city, 2 removes one and 3 records a located city.
     */
    private Handler cityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    onCityAdded((RAccuCity) msg.obj);
                    break;
                case 2:
                    onCityRemoved((RAccuCity) msg.obj);
                    break;
                case 3:
                    onCityLocated((RAccuCity) msg.obj);
                    break;
            }
        }
    };

    /**
     * Resolves the default city from CityStore to its stored full record by key; null when no
     * default is saved.
     */
    public static RAccuCity getCurrentWeatherCity() {
        RAccuCity targetCity = null;
        Context context = App.getAppContext();
        RAccuCity city = CityStore.getDefaultCity(context);
        if (city != null) {
            targetCity = CityStorage.loadCity(city.key);
        }
        return targetCity;
    }

    private void onCityLocated(RAccuCity city) {
        boolean refreshWidget = CityStore.addRecentCity(appContext, city.key, city.localizedName);
        RAccuCity currentLocatedCity = CityStore.getLocatingCity(appContext);
        // The full record is written only when this city is not already the current locating city.
        if (currentLocatedCity == null || !TextUtils.equals(currentLocatedCity.key, city.key)) {
            CityStorage.saveCity(city);
        }
        // addRecentCity reports true only when no recent list existed before, so the redraw
        // happens for the first located city.
        if (refreshWidget) {
            WidgetUpdater.sendWidgetAction(App.getAppContext(), 0);
        }
    }

    private void onCityRemoved(RAccuCity city) {
        CityStore.removeRecentCity(appContext, city.key);
        RAccuCity currentLocatedCity = CityStore.getLocatingCity(appContext);
        // The locating city's full record is kept even after it leaves the recent list.
        if (currentLocatedCity == null || !TextUtils.equals(currentLocatedCity.key, city.key)) {
            CityStorage.deleteCity(city.key);
        }
    }

    private void onCityAdded(RAccuCity city) {
        if (city != null) {
            boolean isNewCity = true;
            List<RAccuCity> cities = CityStore.getAllCities(appContext);

            // Matches by key across the locating city and the recent list; a match only skips
            // saving the record, and the city still becomes the locating city.
            for (RAccuCity existCity : cities) {
                if (TextUtils.equals(existCity.key, city.key)) {
                    isNewCity = false;
                }
            }
            CityStore.saveLocatingCity(appContext, city.key, city.localizedName);

            if(isNewCity)
                CityStorage.saveCity(city);
            WidgetUpdater.sendWidgetAction(App.getAppContext(), 0);

        }
    }

    public void requestRemoveCity(RAccuCity city) {
        Message msg = Message.obtain(cityHandler, 2, city);
        msg.sendToTarget();
    }

    public void requestLocatingCity(RAccuCity city) {
        Message msg = Message.obtain(cityHandler, 3, city);
        msg.sendToTarget();
    }
}
