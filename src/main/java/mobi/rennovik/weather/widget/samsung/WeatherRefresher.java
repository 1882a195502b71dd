/*
 * Singleton that refreshes current, hourly and daily weather for the stored current city through
 * the WeatherRequestService binder, and announces changes. scheduleLoad marks a load in progress
 * and runs loadDefaultCity on a background executor. That method filters by hour, network and
 * city; requestWeather then builds a request for each type that is forced or flagged in the cache
 * state. A type's callback, a RemoteException, or a skipped request each mark that type loaded.
 * Once all three are loaded, dispatchIfReady ends the round, clears mLoading, and broadcasts and
 * updates widgets if current or daily data arrived.
 */
package mobi.rennovik.weather.widget.samsung;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateUtils;

import base.aidl.AccuWeatherCallback;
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
import base.aidl.WeatherRequestService;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.rennovik.weather.widget.samsung.accu.CacheKeys;
import mobi.rennovik.weather.widget.samsung.accu.LocaleHelper;
import mobi.rennovik.weather.widget.samsung.accu.WeatherCache;
import mobi.rennovik.weather.widget.samsung.beautywidget.WidgetUpdater;
import mobi.rennovik.weather.widget.samsung.d.SharedPrefs;
import mobi.rennovik.weather.widget.samsung.f.ReceiverManager;
import mobi.rennovik.weather.widget.samsung.utils.BackgroundExecutor;
import mobi.rennovik.weather.widget.samsung.utils.CityStore;
import mobi.rennovik.weather.widget.samsung.utils.NetworkUtils;

public class WeatherRefresher {

    /**
     * Key of the city being loaded. The callbacks use it to stamp the cache, so it must be set
     * before requests go out.
     */
    private String mLocationKey="";
    /**
     * True from scheduleLoad until a round ends in dispatchIfReady or loadDefaultCity exits early;
     * while true, scheduleLoad does nothing.
     */
    private AtomicBoolean mLoading = new AtomicBoolean(false);
    /**
     * Per-round flags: each turns true when its type has finished, failed or was not needed. All
     * three are reset together once they are all true.
     */
    private boolean mCurrentLoaded=false;
    private boolean mHourlyLoaded=false;
    private boolean mDailyLoaded=false;
    /**
     * Only current and daily successes are tracked, so new hourly data alone does not trigger the
     * broadcast.
     */
    private boolean mCurrentUpdated=false;
    private boolean mDailyUpdated=false;
    /**
     * Request objects are created once and reused; each round overwrites their location, language
     * and tag.
     */
    private RAccuCurrParams mCurrentParams;
    private RAccuHourlyParams mHourlyParams;
    private RAccuDailyParams mDailyParams;

    private WeatherRequestService mService= new WeatherRequestService(App.getAppContext());
    private AccuWeatherCallback mCallback=new AccuWeatherCallback() {
        @Override
        public void onSearchResult(RAccuSearchParams rAccuSearchParams, List<RAccuCity> rAccuCity, int i) throws RemoteException {

        }

        @Override
        public void onCurrentWeather(RAccuCurrParams rAccuCurrParams, RAccuCurrentWeather rAccuCurrentWeather, int retCode) throws RemoteException {
            // Success needs return code 0 and a non-null result, and then the type's fetch time is
            // saved under its type code. Loaded is set either way, so a failed reply still lets
            // the round end.
            if(retCode==0 && rAccuCurrentWeather!=null){
                mCurrentUpdated=true;
                WeatherCache.saveTimestamp(mLocationKey, 1,System.currentTimeMillis());
            }
            mCurrentLoaded=true;
            dispatchIfReady();
        }

        @Override
        public void onHourlyWeather(RAccuHourlyParams rAccuHourlyParams, List<RAccuHourWeather> rAccuHourWeather, int retCode) throws RemoteException {
            if(retCode==0 && rAccuHourWeather!=null){
                WeatherCache.saveTimestamp(mLocationKey, 2,System.currentTimeMillis());
            }
            mHourlyLoaded=true;
            dispatchIfReady();
        }

        @Override
        public void onDailyWeather(RAccuDailyParams rAccuDailyParams, RAccuDailyWeather rAccuDailyWeather, int retCode) throws RemoteException {
            if(retCode==0 && rAccuDailyWeather!=null){
                mDailyUpdated=true;
                WeatherCache.saveTimestamp(mLocationKey, 3,System.currentTimeMillis());
            }
            mDailyLoaded=true;
            dispatchIfReady();
        }

        @Override
        public void onIndices(RAccuIndicesParams rAccuIndicesParams, List<RAccuIndices> rAccuIndices, int i) throws RemoteException {

        }

        @Override
        public void onRadar(RAccuRadarParams rAccuRadarParams, RAccuRadar rAccuRadar, int i) throws RemoteException {

        }

        @Override
        public void onLocationResult(RAccuLocationParams rAccuLocationParams, List<RAccuCity> rAccuCity, int i) throws RemoteException {

        }

        @Override
        public void onTopCities(RAccuTopCityParams rAccuTopCityParams, List<RAccuCity> rAccuCity, int i) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    };

    private WeatherRefresher() {
    }

    public static WeatherRefresher getInstance() {
        return WeatherRefresher.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {

        /**
         * Created when InstanceHolder is first touched, in the first getInstance call; class
         * initialization makes this happen once.
         */
        private static WeatherRefresher INSTANCE=new WeatherRefresher();
    }

    private void requestWeather(boolean isForce,String locationKey){
        // All three params are built before any request is sent. Building can already mark
        // unneeded types loaded through isExpired.
        RAccuCurrParams currentParams=  buildCurrentParams(isForce,locationKey);
        RAccuHourlyParams hourlyParams= buildHourlyParams(isForce,locationKey);
        RAccuDailyParams dailyParams=   buildDailyParams(isForce,locationKey);
        if (currentParams!=null) {
            try {
                mService.getBinder().requestCurrentWeather(currentParams,mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
                // A failed call marks the type loaded; otherwise the round would never complete
                // and mLoading would stay true.
                mCurrentLoaded=true;
                dispatchIfReady();
            }
        }
        if (hourlyParams!=null){
            try {
                mService.getBinder().requestHourlyWeather(hourlyParams,mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
                mHourlyLoaded=true;
                dispatchIfReady();
            }
        }
        if (dailyParams!=null) {
            try {
                mService.getBinder().requestDailyWeather(dailyParams,mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
                mDailyLoaded=true;
                dispatchIfReady();
            }
        }
    }

    // type: 1 current, 2 hourly, 3 daily; when no request is needed the type counts as loaded
    private  boolean isExpired(String locationKey,int type) {
        // A set flag for this type in the cache state means the data needs a request.
        boolean isFlagSet = WeatherCache.isTypeFlagSet(WeatherCache.getCacheState(locationKey), type);
        if (!isFlagSet) {
            if (type==1){
                mCurrentLoaded=true;
            }else if(type==2){
                mHourlyLoaded=true;
            }else if(type==3){
                mDailyLoaded=true;
            }
            // If all three types turn out unneeded, this call ends the round and clears mLoading
            // with no broadcast, since nothing was updated.
            dispatchIfReady();
            return false;
        }else {
            return true;
        }
    }
    private RAccuCurrParams buildCurrentParams(boolean isForce,String locationKey){
        // When isForce is true, isExpired is skipped, so no loaded flag is set here and the type
        // waits for its callback.
        if (isForce || isExpired(locationKey,1)){
            if (mCurrentParams==null) {
                mCurrentParams = new RAccuCurrParams();
                mCurrentParams.detail = true;
                mCurrentParams.requestCode = 2;
            }
            mCurrentParams.locationKey=locationKey;
            mCurrentParams.languageCode= LocaleHelper.getLocaleCode();
            mCurrentParams.mRequestTag= CacheKeys.buildKey(locationKey, 1);
            return mCurrentParams;
        }

        return null;
    }

    private RAccuDailyParams buildDailyParams(boolean isForce,String locationKey){
        if (isForce || isExpired(locationKey,3)) {
            if (mDailyParams == null) {
                mDailyParams = new RAccuDailyParams();
                mDailyParams.detail = true;
                mDailyParams.dayCount = 10;
                mDailyParams.metric = true;
                mDailyParams.requestCode = 2;
            }
            mDailyParams.locationKey = locationKey;
            mDailyParams.languageCode=LocaleHelper.getLocaleCode();
            mDailyParams.mRequestTag= CacheKeys.buildKey(locationKey, 3);
            return mDailyParams;
        }
        return null;
    }
    private RAccuHourlyParams buildHourlyParams(boolean isForce,String locationKey){
        if (isForce || isExpired(locationKey,2)) {
            if (mHourlyParams == null) {
                mHourlyParams = new RAccuHourlyParams();
                mHourlyParams.detail = true;
                mHourlyParams.hourCount = 24;
                mHourlyParams.metric = true;
                mHourlyParams.requestCode = 2;
            }
            mHourlyParams.locationKey = locationKey;
            mHourlyParams.languageCode=LocaleHelper.getLocaleCode();
            mHourlyParams.mRequestTag= CacheKeys.buildKey(locationKey, 2);
            return mHourlyParams;
        }
        return null;
    }

    /**
     * synchronized makes checking and resetting the three flags a single step. The callbacks, the
     * RemoteException paths and the skip path all call in here.
     */
    private synchronized void dispatchIfReady(){
        if (mCurrentLoaded && mHourlyLoaded && mDailyLoaded){
            mLoading.set(false);
            mCurrentLoaded =false;
            mHourlyLoaded =false;
            mDailyLoaded=false;
            // The two updated flags are cleared so the next round starts from false. A round where
            // only hourly data arrived ends here without notifying.
            if (mCurrentUpdated || mDailyUpdated){
                if (mCurrentUpdated) {
                    mCurrentUpdated = false;
                }
                if (mDailyUpdated) {
                    mDailyUpdated = false;
                }
                // Listeners of action_current_city_data_changed are told through ReceiverManager,
                // then widgets are sent action 0 with the application context.
                Intent intent = new Intent("action_current_city_data_changed");
                ReceiverManager.create().broadcast(intent);
                WidgetUpdater.sendWidgetAction(App.getAppContext(), 0);


            }
        }
    }

    public void scheduleLoad(){
        // A call while a round is running is dropped, not queued.
        if (mLoading.get()){
            return;
        }
        mLoading.set(true);
        BackgroundExecutor.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                loadDefaultCity();
            }
        });
    }

    public  void loadDefaultCity() {

        Calendar instance = Calendar.getInstance();
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        // Loads run only from 06:00 up to 22:59. At 05:59 the hour is 5 and at 23:00 it is 23, and
        // both are skipped.
        if (hour < 6 || hour >= 23) {
            // Every early exit clears mLoading, since no round starts and nothing else would reset
            // it.
            mLoading.set(false);
            return;
        }
        if(!NetworkUtils.isNetworkAvailable(App.getAppContext())){
            mLoading.set(false);
            return;
        }

        RAccuCity mCurrentCity = CityStore.getCurrentCity(App.getAppContext());
        if (mCurrentCity == null || TextUtils.isEmpty(mCurrentCity.key)) {
            mLoading.set(false);
            return;
        }
        mLocationKey=mCurrentCity.key;
        // With no stored value (0) the day is not today, so the first run stores the stamp too.
        // Once the stored day is no longer today, the first load of the new day is forced and the
        // stamp moves to now.
        boolean sameDay = DateUtils.isToday(SharedPrefs.readLong(App.getAppContext(), "auto_load_default_city_weather_day_first_time", 0));
        if (!sameDay) {
            SharedPrefs.writeLong(App.getAppContext(), "auto_load_default_city_weather_day_first_time", System.currentTimeMillis());
        }
        // A new day forces all three requests; otherwise only types flagged in the cache state are
        // requested.
        requestWeather(!sameDay,mCurrentCity.key);

    }
}
