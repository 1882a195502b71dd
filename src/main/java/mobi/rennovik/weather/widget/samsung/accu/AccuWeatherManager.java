/*
 * Keeps a cache of weather per city and an ordered city list, fed by an AIDL weather service bound
 * in start() and by CityWeatherLoader instances that report back through onWeatherReady.
 * onWeatherReady routes each result by request tag, pending city or city key to one branch. That
 * branch updates the cache and notifies Observable observers with an AccuMessage action code.
 * Location lookups go from requestLocationWeather to the service and come back through the binder
 * callback. They are then posted to the main thread before a loader is started for the city found.
 * A registered broadcast listener reloads the focus city when current-city data changes. Tag and
 * pending-city fields are shared between these paths, and onWeatherReady and the listener's tag
 * write both lock on this instance.
 */
package mobi.rennovik.weather.widget.samsung.accu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import base.aidl.AccuWeatherCallback;
import base.aidl.AccuWeatherService;
import base.aidl.RAccuCity;
import base.aidl.RAccuCurrParams;
import base.aidl.RAccuCurrentWeather;
import base.aidl.RAccuDailyParams;
import base.aidl.RAccuDailyWeather;
import base.aidl.RAccuHourWeather;
import base.aidl.RAccuHourlyParams;
import base.aidl.RAccuIndices;
import base.aidl.RAccuIndicesParams;
import base.aidl.RAccuLocationParams;
import base.aidl.RAccuRadar;
import base.aidl.RAccuRadarParams;
import base.aidl.RAccuSearchParams;
import base.aidl.RAccuTopCityParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import mobi.rennovik.weather.widget.samsung.App;
import mobi.rennovik.weather.widget.samsung.AppUtils;
import mobi.rennovik.weather.widget.samsung.beautywidget.WidgetUpdater;
import mobi.rennovik.weather.widget.samsung.f.ReceiverManager;
import mobi.rennovik.weather.widget.samsung.service.CoreService;
import mobi.rennovik.weather.widget.samsung.utils.CityManager;
import mobi.rennovik.weather.widget.samsung.utils.CityStore;

/**
 * Because this extends java.util.Observable, every notification must be preceded by setChanged();
 * otherwise notifyObservers does nothing.
 */
public class AccuWeatherManager extends Observable implements Handler.Callback, CityWeatherLoader.WeatherCallback {
    /**
     * Created lazily by getInstance, which is synchronized on the class so that concurrent first
     * calls share one instance.
     */
    private static AccuWeatherManager instance;
    private AccuWeatherService service;
    private CityManager cityManager = CityManager.getInstance();
    /**
     * HashMap keyed by RAccuCity, so lookups depend on RAccuCity's equals and hashCode; an equal
     * city object finds the same entry.
     */
    private Map<RAccuCity, AccuWeather> weatherCache = new HashMap<>();
    /**
     * Loaders kept per city so refreshCities reuses them across calls; an entry is released and
     * dropped when its city is removed or displaced from the front by pushCityToFront.
     */
    private Map<RAccuCity, CityWeatherLoader> requestTasks = new HashMap<RAccuCity, CityWeatherLoader>();
    /**
     * Ordered list; index 0 is the slot that pushCityToFront replaces when it holds a LOCATING
     * city.
     */
    private List<RAccuCity> cityList = new LinkedList<>();
    /**
     * defaultCityKey is set by addCity; pendingCityKey is set when a location lookup finds a new
     * city. onWeatherReady compares both against the result's key.
     */
    private String defaultCityKey, pendingCityKey;
    /**
     * Outstanding request tags; onWeatherReady removes a tag when its reply is matched, so each
     * tag is handled once. refreshCities adds to refreshTags.
     */
    private List<String> pendingTags = new ArrayList<>(), refreshTags = new ArrayList<>();
    /**
     * Set by requestCityWeather and cleared when that city's result reaches onWeatherReady.
     */
    private RAccuCity pendingCurrentCity;

    /**
     * Binder callback handed to the service. Only onLocationResult is forwarded; the other
     * callbacks have empty bodies here.
     */
    private AccuWeatherCallback weatherCallback = new AccuWeatherCallback.Stub() {

        @Override
        public void onLocationResult(RAccuLocationParams params, List<RAccuCity> list, int code) throws RemoteException {
            // Binder callbacks arrive on a binder thread, so the private handler reposts the work
            // to the main looper.
            AccuWeatherManager.this.onLocationResult(params, list, code);
        }

        @Override
        public void onSearchResult(RAccuSearchParams params, List<RAccuCity> list, int code) throws RemoteException {

        }

        @Override
        public void onTopCities(RAccuTopCityParams params, List<RAccuCity> list, int code) throws RemoteException {

        }

        @Override
        public void onCurrentWeather(RAccuCurrParams params, RAccuCurrentWeather weather, int code) throws RemoteException {

        }

        @Override
        public void onHourlyWeather(RAccuHourlyParams params, List<RAccuHourWeather> list, int code) throws RemoteException {

        }

        @Override
        public void onDailyWeather(RAccuDailyParams params, RAccuDailyWeather weather, int code) throws RemoteException {

        }

        @Override
        public void onIndices(RAccuIndicesParams params, List<RAccuIndices> list, int code) throws RemoteException {

        }

        @Override
        public void onRadar(RAccuRadarParams params, RAccuRadar radar, int code) throws RemoteException {

        }
    };


    /**
     * Binding completes asynchronously, so service stays null until onServiceConnected runs.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Loaders created while the service was unbound got a null service; each stored loader
            // is handed the new one here.
            AccuWeatherManager.this.service = AccuWeatherService.Stub.asInterface(binder);
            for (Map.Entry<RAccuCity, CityWeatherLoader> entry : requestTasks.entrySet()) {
                entry.getValue().setService(AccuWeatherManager.this.service);
            }
            AccuWeatherManager.this.setChanged();
            // Action 101 tells observers the service is now connected; 102 below reports the
            // disconnect.
            AccuWeatherManager.this.notifyObservers(new AccuMessage(101, null));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes isServiceBound report false, and later loaders are
            // built with a null service.
            service = null;
            AccuWeatherManager.this.setChanged();
            AccuWeatherManager.this.notifyObservers(new AccuMessage(102, null));
        }
    };
    private Context appContext = App.getAppContext();
    /**
     * Main-looper handler with this as the callback; since handleMessage returns false, only
     * posted runnables do work.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    private final ReceiverManager eventBroadcaster;
    private RAccuCity currentCity;
    private AccuWeather pendingSelectionWeather;
    private String pendingSelectionKey;
    /**
     * Gates the prompt path in onWeatherReady's pendingCityKey branch. While it is false, a
     * matching result arriving when cities already exist is not applied.
     */
    private boolean askBeforeSwitch;
    /**
     * City whose cached weather getFocusWeather returns and which the broadcast listener reloads.
     */
    private RAccuCity focusCity;

    public synchronized static AccuWeatherManager getInstance() {
        if (instance == null) {
            instance = new AccuWeatherManager();
        }
        return instance;
    }

    /**
     * Runs on the main thread via the handler, so the fields it reads and writes are not touched
     * from the binder thread.
     */
    private void onLocationResult(final RAccuLocationParams params, final List<RAccuCity> cities, final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the reply to the latest requestLocationWeather is accepted, since
                // requestTag is overwritten per request; stale, empty or null-headed lists are
                // ignored.
                if (
                        TextUtils.equals(requestTag, params.mRequestTag)
                                && null != cities && cities.size() > 0
                                && null != cities.get(0)
                        ) {
                    RAccuCity cityNow = CityStore.getLocatingCity(appContext);
                    // When the first match equals the stored locating city, nothing is reloaded.
                    if (!cities.get(0).equals(cityNow)) {
                        String key = cities.get(0).key;
                        // This loader is not kept in requestTasks. Setting pendingCityKey before
                        // loading lets onWeatherReady route its result to the pendingCityKey
                        // branch.
                        CityWeatherLoader loader = new CityWeatherLoader(cities.get(0), AccuWeatherManager.this, service);
                        pendingCityKey = key;
                        loader.loadWeather(true);
                    }
                }
            }
        });
    }

    /**
     * Registers the listener that reloads the focus city whenever a current-city data change
     * broadcast arrives.
     */
    public AccuWeatherManager() {
        List<String> actions = new ArrayList<String>();
        actions.add("action_current_city_data_changed");
        eventBroadcaster = ReceiverManager.create();
        eventBroadcaster.register(new ReceiverManager.IntentActionListener() {
            @Override
            public List<String> getActions() {
                return actions;
            }

            @Override
            public void onAction(Intent intent) {
                if ("action_current_city_data_changed".equals(intent.getAction())) {
                    // An intent without the extra counts as the default city.
                    boolean isDefaultCity = intent.getBooleanExtra("is_default_city", true);
                    // Skipped when there is no focus city or the service is unbound, so no loader
                    // is built without a service.
                    if (isDefaultCity && focusCity != null && service != null) {
                        CityWeatherLoader loader = new CityWeatherLoader(focusCity, AccuWeatherManager.this, service);

                        // The round's reply comes on the loader's worker thread; holding the
                        // lock until its tag is recorded keeps the reply from missing it.
                        synchronized (AccuWeatherManager.this) {
                            // On RemoteException the trace is printed and currentRequestTag keeps
                            // its previous value.
                            try {
                                currentRequestTag = loader.requestAll();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public boolean isSynchronous() {
                return true;
            }
        });


    }


    /**
     * Tells receivers which city key was removed.
     */
    private static void sendRemoveCityBroadcast(String cityId) {
        Intent intent = new Intent("action_remove_city");
        intent.putExtra("city_id", cityId);
        ReceiverManager.create().broadcast(intent);
    }

    /**
     * Makes the weather's city current, focus and first in the list. The cache is written before
     * observers are notified, so a getWeather call from an observer already sees the new data.
     */
    private void setCityWeather(String key, AccuWeather weather, AccuMessage msg) {
        currentCity = weather.mRAccuCity;
        setFocusCity(weather.mRAccuCity);
        weatherCache.put(weather.mRAccuCity, weather);
        // Replaces a LOCATING entry at index 0 rather than appending; see pushCityToFront.
        pushCityToFront(weather.mRAccuCity);
        cityManager.requestLocatingCity(weather.mRAccuCity);
        sendDefaultCityChanged(weather);
        setChanged();
        notifyObservers(msg);
    }

    private void sendDefaultCityChanged(AccuWeather weather) {
        // Without a city or current conditions, no broadcast is sent.
        if (null != weather && null != weather.mRAccuCity && null != weather.mRAccuCurrentWeather) {
            Intent intent = new Intent("action_default_city_change");
            intent.putExtra("city", weather.mRAccuCity);
            ReceiverManager.create().broadcast(intent);
        }
    }

    /**
     * If an equal city is present, the given instance replaces it at the same index, keeping
     * order; otherwise it is appended. Example: with [A, B, C], passing B' equal to B yields [A,
     * B', C].
     */
    private void addOrMoveCity(RAccuCity city) {
        if (city != null) {
            int index = cityList.indexOf(city);
            if (index >= 0) {
                cityList.remove(index);
                cityList.add(index, city);
            } else {
                cityList.add(city);
            }
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed; the result arrives later in
     * serviceConnection.
     */
    private void bindCoreService() {
        Intent intent = new Intent(appContext, CoreService.class);
        intent.setAction(AppUtils.WEATHER_DATA_ACTION);
        appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Example: [L, A, B] with L of type LOCATING and push C gives [C, A, B], and L's loader is
     * released; [A, B] and push C gives [C, A, B].
     */
    private void pushCityToFront(RAccuCity city) {
        if (cityList.size() > 0 && cityList.get(0).cityType == RAccuCity.CityType.LOCATING) {
            RAccuCity cr = cityList.remove(0);
            if (null != cr && requestTasks.containsKey(cr)) {
                requestTasks.get(cr).release();
                requestTasks.remove(cr);
            }
        }
        cityList.add(0, city);
    }

    private static void sendAddCityBroadcast(RAccuCity city) {
        Intent intent = new Intent("action_add_city");
        intent.putExtra("city", city);
        ReceiverManager.create().broadcast(intent);
    }

    /**
     * Returns null when the city has no cached entry.
     */
    public AccuWeather getWeather(RAccuCity city) {
        return weatherCache.containsKey(city) ? weatherCache.get(city) : null;
    }

    private String requestTag;

    /**
     * The latitude, longitude and locale code go to the service; the reply comes back through
     * weatherCallback.onLocationResult.
     */
    public void requestLocationWeather(float latitude, float longitude, String key) {
        String tag = CacheKeys.buildKey("", 0);
        RAccuLocationParams params = new RAccuLocationParams();
        params.mRequestTag = tag;
        params.latitude = latitude;
        params.longitude = longitude;
        params.languageCode = LocaleHelper.getLocaleCode();
        // Stored before the call, so a reply that arrives quickly already finds the matching tag.
        requestTag = tag;
        try {
            service.requestLocation(params, weatherCallback);
        } catch (Throwable e) {
            // failures, including an unbound service, are ignored
        }
    }

    /**
     * The entry is keyed by weather.mRAccuCity, not by cityKey.
     */
    public void putWeather(String cityKey, AccuWeather weather) {
        weatherCache.put(weather.mRAccuCity, weather);
    }

    private String currentRequestTag;

    /**
     * Branches are tested in order and only the first match runs: the focus reload tag,
     * pendingTags, pendingCurrentCity, refreshTags, pendingCityKey, the default city key, then a
     * catch-all. Synchronized with the listener's tag write.
     */
    @Override
    public synchronized void onWeatherReady(AccuWeather result, String key, String requestTag, ResponseCodes respCode) {

        // Parts missing from a partial result are filled from the cached entry, so a reply
        // carrying only current conditions keeps the cached hourly and daily data.
        AccuWeather cachedWeather = getWeather(result.mRAccuCity);

        if (cachedWeather != null) {
            if (result.mRAccuCurrentWeather == null) {
                result.mRAccuCurrentWeather = cachedWeather.mRAccuCurrentWeather;
            }
            if (result.mRAccuHourWeathers == null) {
                result.mRAccuHourWeathers = cachedWeather.mRAccuHourWeathers;
            }
            if (result.mRAccuDailyWeather == null) {
                result.mRAccuDailyWeather = cachedWeather.mRAccuDailyWeather;
            }
        }

        // Reply to the focus-city reload started by the broadcast listener. Clearing the tag lets
        // only one reply match, and the result is cached with action 60 only when isDataValid
        // passes.
        if (TextUtils.equals(currentRequestTag, requestTag)) {
            currentRequestTag = null;
            if (result.isDataValid()) {
                weatherCache.put(result.mRAccuCity, result);
                setChanged();
                notifyObservers(new AccuMessage(60, result.mRAccuCity));
            }
        } else if (pendingTags.contains(requestTag)) {
            pendingTags.remove(requestTag);
            if (result != null && respCode.isAnyOk()) weatherCache.put(result.mRAccuCity, result);
            setChanged();
            notifyObservers(new AccuMessage(51, respCode));
            if (respCode.isCurrentOk()) {
                if (TextUtils.equals(key, defaultCityKey)) {
                    // Broadcasts the focus city's cached weather, which need not be the result
                    // just handled.
                    sendDefaultCityChanged(getFocusWeather());
                    // 桌面控件更新.
                    WidgetUpdater.sendWidgetAction(App.getAppContext(), 0);
                }
            }
        } else if (result.mRAccuCity.equals(pendingCurrentCity)) {
            pendingCurrentCity = null;
            if (AccuWeather.checkValidation(result)) {
                if (null == currentCity) {
                    setDefaultCity(result.mRAccuCity);
                }
                RAccuCity city = result.mRAccuCity;
                // Read before the city is registered below, so it reflects whether the store held
                // any city before this add.
                boolean isEmpty = !CityStore.hasAnyCity(appContext);
                CityManager.getInstance().requestLocatingCity(city);
                addOrMoveCity(city);
                weatherCache.put(city, result);
                setChanged();
                notifyObservers(new AccuMessage(5));
                sendAddCityBroadcast(city);
                // When the store held no city, the added city also becomes the focus and a
                // default-city broadcast is sent.
                if (isEmpty) {
                    setFocusCity(city);
                    setChanged();
                    sendDefaultCityChanged(result);
                }
            } else {
                // Invalid data for the requested city is reported as action 54.
                setChanged();
                notifyObservers(new AccuMessage(54));
            }
        } else if (refreshTags.contains(requestTag)) {
            // Handles replies to refreshCities; it works like the pendingTags branch but notifies
            // action 17 with the city.
            refreshTags.remove(requestTag);
            if (result != null && respCode.isAnyOk()) weatherCache.put(result.mRAccuCity, result);
            setChanged();
            notifyObservers(new AccuMessage(17, result.mRAccuCity));
            if (respCode.isCurrentOk()) {
                if (TextUtils.equals(key, defaultCityKey)) {
                    sendDefaultCityChanged(getFocusWeather());
                    // 桌面控件更新.
                    WidgetUpdater.sendWidgetAction(App.getAppContext(), 0);
                }
            }
        } else if (TextUtils.equals(pendingCityKey, key)) {
            if (AccuWeather.checkValidation(result)) {
                if (CityStore.getAllCities(appContext).isEmpty()) {
                    defaultCityKey = pendingCityKey;
                    setCityWeather(key, result, new AccuMessage(4, key));
                } else if (askBeforeSwitch) {
                    if (CityStore.getLocatingCity(appContext) != null) {
                        if (CityStore.hasCityChanged(appContext, key)) {
                            pendingSelectionKey = key;
                            pendingSelectionWeather = result;
                            setChanged();
                            notifyObservers(new AccuMessage(14));
                        }
                    } else {
                        setCityWeather(key, result, new AccuMessage(5));
                    }
                }
            }
        } else if (TextUtils.equals(defaultCityKey, key)) {
            weatherCache.put(result.mRAccuCity, result);
            setChanged();
            notifyObservers(new AccuMessage(2, key));
        } else {
            // Any other result is still cached, then reported as action 53.
            weatherCache.put(result.mRAccuCity, result);
            setChanged();
            notifyObservers(new AccuMessage(53));
        }
    }

    /**
     * Must run before service-dependent calls; the service becomes usable only after
     * onServiceConnected.
     */
    public void start() {
        bindCoreService();
    }

    /**
     * Returns the live list, so changes made by callers alter this manager's state.
     */
    public List<RAccuCity> getCityList() {
        return cityList;
    }

    /**
     * Persists the city's key and name, asks CoreService to update the notification, then notifies
     * action 6. The focus city is left unchanged.
     */
    public void setDefaultCity(RAccuCity city) {
        currentCity = city;
        CityStore.saveCurrentCity(appContext, city.key, city.localizedName);
        CoreService.requestNotificationUpdate(appContext);
        setChanged();
        notifyObservers(new AccuMessage(6));
    }

    public RAccuCity getDefaultCity() {
        return currentCity;
    }

    public void setFocusCity(RAccuCity city) {
        focusCity = city;
    }

    /**
     * Returns null when no focus city is set or it has no cached weather.
     */
    public AccuWeather getFocusWeather() {
        return focusCity != null ? weatherCache.get(focusCity) : null;
    }

    /**
     * Drops the city from the list and its loader, then notifies action 5.
     */
    public void removeCity(RAccuCity city) {
        if (city != null) {
            cityList.remove(city);
            cityManager.requestRemoveCity(city);
            if (requestTasks.containsKey(city)) {
                requestTasks.remove(city).release();
            }
            // The cache entry and the remove-city broadcast happen only when a locating city is
            // stored and has a different key; with no locating city stored, neither happens.
            RAccuCity locaCity = CityStore.getLocatingCity(appContext);
            if (locaCity != null && !TextUtils.equals(locaCity.key, city.key)) {
                weatherCache.remove(city);
                sendRemoveCityBroadcast(city.key);
            }
            // Removing the current city makes the first remaining city default and focus, so at
            // least one city must remain, or get(0) throws on the empty LinkedList.
            if (city.equals(currentCity)) {
                setDefaultCity(cityList.get(0));
                setFocusCity(cityList.get(0));
            }
            setChanged();
            notifyObservers(new AccuMessage(5));
        }
    }

    public boolean hasCities() {
        return null != cityList && !cityList.isEmpty();
    }

    /**
     * Linear scan using equals; returns false for an empty list.
     */
    public boolean containsCity(RAccuCity city) {
        for (RAccuCity c : cityList) {
            if (c.equals(city)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A LOCATING city always becomes the default key; any other city does so only when it is the
     * first in the list. Example: adding A to an empty list sets the key to A, and a later B
     * leaves it unchanged.
     */
    public void addCity(RAccuCity city) {
        cityList.add(city);
        if (city.cityType == RAccuCity.CityType.LOCATING) {
            defaultCityKey = city.key;
        } else if (cityList.size() == 1) {
            defaultCityKey = city.key;
        }
    }

    public boolean isServiceBound() {
        return service != null;
    }

    public AccuWeatherService getService() {
        return service;
    }

    /**
     * pendingCurrentCity is set before loading so the result takes the pendingCurrentCity branch
     * in onWeatherReady.
     */
    public void requestCityWeather(RAccuCity city) {
        if (null != city) {
            pendingCurrentCity = city;
            CityWeatherLoader loader = new CityWeatherLoader(city, this, service);
            loader.loadWeather(true);
        }
    }

    /**
     * No messages are handled; the handler is used only for posted runnables.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * After a one-second delay on the main thread, each listed city reuses or gets a stored
     * loader. A refresh starts only when the loader lacks all its tags and reports it needs one;
     * the tag is kept in refreshTags and action 16 is notified per city.
     */
    public void refreshCities() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (RAccuCity city : cityList) {
                    CityWeatherLoader loader = null;
                    if (requestTasks.containsKey(city)) {
                        loader = requestTasks.get(city);
                    } else {
                        loader = new CityWeatherLoader(city, AccuWeatherManager.this, service);
                        requestTasks.put(city, loader);
                    }
                    if (!loader.hasAllTags() && loader.needsRefresh()) {
                        String tag = loader.refresh();
                        refreshTags.add(tag);
                        setChanged();
                        notifyObservers(new AccuMessage(16, city));
                    }
                }
            }
        }, 1000L);
    }

    /**
     * Unlike setDefaultCity, this neither persists the city nor notifies observers.
     */
    public void setCurrentCity(RAccuCity city) {
        currentCity = city;
        setFocusCity(city);
    }
}
