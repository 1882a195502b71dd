/*
 * Serves weather data to other processes through an AIDL binder stub. Each incoming request copies
 * fields from the caller's request object into a params object, then hands it to the shared
 * RequestManager singleton with a response listener. The reply reaches the caller's
 * AccuWeatherCallback only through that listener. Library results are converted with the matching
 * R*.from method before delivery. Errors deliver a null result with the same params and return
 * code, so the caller can match each reply to its request. For request code 2, current, hourly and
 * daily results that carry data also store their update time in WeatherCache under a per-type
 * number.
 */
package base.aidl;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.List;

import mobi.rennovik.weather.widget.samsung.accu.WeatherCache;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuCity;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuCurrentWeather;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuDayWeather;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuHourWeather;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuIndices;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuRadar;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.Callbacks;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.RequestManager;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.CitySearchParams;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.CurrentConditionsParams;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.DailyParams;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.GeoPositionParams;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.HourlyParams;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.IndicesParams;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.RadarParams;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.TopCitiesParams;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.error.AccuResponseError;

/**
 * Holds one stub instance for its whole lifetime, and that instance is the only thing callers
 * receive through getBinder.
 */
public class WeatherRequestService {

    /**
     * Built by the field initializer when the object is constructed. Each method's listener
     * captures that call's params and callback, so a reply always goes to the callback that came
     * with the request it answers.
     */
    AccuWeatherService.Stub binder = new AccuWeatherService.Stub() {

        @Override
        public void requestCurrentWeather(RAccuCurrParams params,final AccuWeatherCallback callback) throws RemoteException {
            // All reply logic lives in this listener: conversion, delivery and timestamping happen
            // only when RequestManager calls onResponse or onError, never inside
            // requestCurrentWeather itself.
            Callbacks.ResponseListener<AccuCurrentWeather> listener = new Callbacks.ResponseListener<AccuCurrentWeather>() {
                @Override
                public void onResponse(AccuCurrentWeather weather, Callbacks.ExtraData extraData) {
                    if(null != callback){

                        // Conversion runs before the null check on weather below, so
                        // RAccuCurrentWeather.from receives whatever the library passed, including
                        // a null result.
                        RAccuCurrentWeather wt = RAccuCurrentWeather.from(weather);
                        try {
                            // The caller's own params object is echoed back with the converted
                            // result and the library's return code, so a client with several
                            // requests in flight can tell which one this reply answers.
                            callback.onCurrentWeather(params,wt,extraData.retCode);
                        } catch (RemoteException e) {
                            // A RemoteException means the reply could not reach the other process.
                            // It is printed and swallowed, so the timestamp step below still runs
                            // and nothing is thrown back out of the listener.
                            e.printStackTrace();
                        }

                        // record the update time of the current conditions (data type 1)
                        if(weather != null
                                && params.requestCode == 2
                                && !TextUtils.isEmpty(params.locationKey)
                                && params.requestCode == 2){
                            // Type number 1 holds the current-conditions update time per location
                            // key. For example, a code-2 request for a non-empty key that returns
                            // data stores that key, 1 and the current time in milliseconds. Any
                            // other request code never touches the stored time.
                            WeatherCache.saveTimestamp(params.locationKey,
                                    1, System.currentTimeMillis());
                        }
                    }
                }

                @Override
                public void onError(AccuResponseError error, Callbacks.ExtraData extraData) {
                    if(null != callback){
                        try {
                            // On failure the client still gets a reply, with null in place of the
                            // weather object and the return code taken from extraData.
                            callback.onCurrentWeather(params,null,extraData.retCode);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            // The request code becomes the library type, mRequestTag becomes the tag that
            // cancelRequest matches, and mbIsDiskCache becomes the enabled flag.
            CurrentConditionsParams currentConditionsParams = new CurrentConditionsParams();
            currentConditionsParams.setLocationKey(params.locationKey);
            currentConditionsParams.setTag(params.mRequestTag);
            currentConditionsParams.setEnabled(params.mbIsDiskCache);
            currentConditionsParams.setDetails(params.detail);
            currentConditionsParams.setType(params.requestCode);
            currentConditionsParams.setLanguage(params.languageCode);
            // The method returns after handing off the fetch; the outcome reaches the client only
            // through the listener built above.
            RequestManager.getInstance().fetchCurrentConditions(currentConditionsParams, listener);

        }

        @Override
        public void requestDailyWeather(RAccuDailyParams params,final AccuWeatherCallback callback) throws RemoteException {
            Callbacks.ResponseListener<AccuDayWeather> listener = new Callbacks.ResponseListener<AccuDayWeather>() {
                @Override
                public void onResponse(AccuDayWeather weather, Callbacks.ExtraData extraData) {
                    // This follows the same pattern as requestCurrentWeather: deliver first, then
                    // record the update time for request code 2 when the result is non-null and the
                    // key is non-empty.
                    if(null != callback){
                        // Converted before delivery just as in the current-conditions path; the
                        // raw weather object, not the converted one, decides whether a timestamp
                        // is stored.
                        RAccuDailyWeather wt = RAccuDailyWeather.from(weather);
                        try {
                            callback.onDailyWeather(params,wt,extraData.retCode);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        // For daily data the test is only that the object is non-null; how many
                        // days it holds does not matter.
                        if(weather != null&&
                                params.requestCode == 2
                                && !TextUtils.isEmpty(params.locationKey)){
                            String locationKey = params.locationKey;
                            if (extraData != null && extraData.headers != null){

                                if (extraData.headers.containsKey("key_server_status_code")){
                                    String status = extraData.headers.get("key_server_status_code");
                                    Integer.valueOf(status).intValue();
                                }
                            }

                            int requestCode = params.requestCode;
                            // record the update time of the daily forecast (data type 3)
                            if (requestCode == 2) {
                                // Type 3 is the daily slot, so current (1), hourly (2) and daily
                                // (3) each keep a separate update time for the same location key.
                                WeatherCache.saveTimestamp(locationKey,
                                        3, System.currentTimeMillis());
                            }

                        }

                    }
                }

                @Override
                public void onError(AccuResponseError error, Callbacks.ExtraData extraData) {
                    if(null != callback){
                        try {
                            // Same null-result reply as the current-conditions error path, sent
                            // through onDailyWeather instead.
                            callback.onDailyWeather(params,null,extraData.retCode);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            DailyParams dailyParams = new DailyParams();
            // No field from the caller's params feeds the day count, so every daily request asks
            // for 10 days whatever the caller sent.
            dailyParams.setDayCount(10);
            dailyParams.setLocationKey(params.locationKey);
            dailyParams.setEnabled(params.mbIsDiskCache);
            dailyParams.setTag(params.mRequestTag);
            dailyParams.setDetails(params.detail);
            // Daily and hourly forward the caller's metric flag; the current-conditions request
            // sets none.
            dailyParams.setMetric(params.metric);
            dailyParams.setType(params.requestCode);
            dailyParams.setLanguage(params.languageCode);

            RequestManager.getInstance().fetchDailyForecast(dailyParams,listener);

        }

        @Override
        public void requestHourlyWeather(RAccuHourlyParams params,final AccuWeatherCallback callback) throws RemoteException {
            Callbacks.ResponseListener<List<AccuHourWeather>> listener = new Callbacks.ResponseListener<List<AccuHourWeather>>() {
                @Override
                public void onResponse(List<AccuHourWeather> weathers, Callbacks.ExtraData extraData) {
                    if(null != callback){
                        // The whole list is converted in one call, and the converted list is what
                        // the client receives. The emptiness test below reads the original library
                        // list instead.
                        List<RAccuHourWeather> weather = RAccuHourWeather.from(weathers);
                        try {
                            callback.onHourlyWeather(params,weather,extraData.retCode);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        // An empty hourly list counts as no data. For example, a code-2 response
                        // with zero hours still delivers the converted result to the client but
                        // leaves the stored hourly time unchanged.
                        if(weathers != null&&!weathers.isEmpty()&&
                                params.requestCode == 2
                                && !TextUtils.isEmpty(params.locationKey)){
                            String locationKey = params.locationKey;
                            if (extraData != null && extraData.headers != null){

                                if (extraData.headers.containsKey("key_server_status_code")){
                                    String s= extraData.headers.get("key_server_status_code");
                                    Integer.valueOf(s).intValue();
                                }
                            }
                            int requestCode = params.requestCode;
                            // record the update time of the hourly forecast (data type 2)
                            if (requestCode == 2) {
                                // Hourly updates are stored under type 2, apart from current (1)
                                // and daily (3), so each kind of data keeps its own time per
                                // location.
                                WeatherCache.saveTimestamp(locationKey,
                                        2, System.currentTimeMillis());
                            }


                        }

                    }
                }

                @Override
                public void onError(AccuResponseError error, Callbacks.ExtraData extraData) {
                    if(null != callback){
                        try {
                            // Error replies pass null for the list rather than an empty one.
                            callback.onHourlyWeather(params,null,extraData.retCode);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            HourlyParams hourlyParams = new HourlyParams();
            hourlyParams.setLocationKey(params.locationKey);
            hourlyParams.setTag(params.mRequestTag);
            hourlyParams.setDetails(params.detail);
            // The hour count comes straight from the caller, unlike the fixed daily count.
            hourlyParams.setHourCount(params.hourCount);
            hourlyParams.setEnabled(params.mbIsDiskCache);
            hourlyParams.setMetric(params.metric);
            hourlyParams.setType(params.requestCode);
            hourlyParams.setLanguage(params.languageCode);

            RequestManager.getInstance().fetchHourlyForecast(hourlyParams, listener);

        }

        @Override
        public void requestIndices(RAccuIndicesParams params,final AccuWeatherCallback callback) throws RemoteException {
            // Here the params are built before the listener, the reverse of the other methods. The
            // order has no effect, because nothing runs until fetchIndices is called at the end.
            IndicesParams p = new IndicesParams();
            p.setDayCount(params.dayCount);
            p.setIndexId(params.indexId);
            p.setLocationKey(params.locationKey);
            p.setDetails(params.detail);
            // The caller's mbUseVolleyCache flag goes to setIgnoreCache unchanged. No tag and no
            // type are set on this request, so neither params.mRequestTag nor params.requestCode
            // is handed to RequestManager for it.
            p.setIgnoreCache(params.mbUseVolleyCache);
            p.setLanguage(params.languageCode);

            Callbacks.ResponseListener<List<AccuIndices>> listener = new Callbacks.ResponseListener<List<AccuIndices>>() {
                @Override
                public void onResponse(List<AccuIndices> accuIndices, Callbacks.ExtraData extraData) {
                    // Conversion happens before the callback null check, so it runs even when no
                    // callback was given. The request-code test below reads this converted list,
                    // not the library list.
                    List<RAccuIndices> indices = RAccuIndices.from(accuIndices);
                    if (null != callback) {
                        // Delivery failures in indices and radar are dropped without printing,
                        // unlike the printed traces in the other methods.
                        try {
                            callback.onIndices(params, indices,extraData.retCode);
                        } catch (RemoteException e) {
                            //ignore
                        }
                    }
                    if(params.requestCode == 2 && indices != null
                            && !indices.isEmpty()){
                        if (extraData != null && extraData.headers != null){
                            if (extraData.headers.containsKey("key_server_status_code")){
                                String s= extraData.headers.get("key_server_status_code");
                                Integer.valueOf(s).intValue();
                                s= extraData.headers.get("key_server_is_expired");
                                Boolean.parseBoolean(s);
                            }
                        }

                    }

                }

                @Override
                public void onError(AccuResponseError error, Callbacks.ExtraData extraData) {
                    if (null != callback) {
                        try {
                            // Failure reply with a null index list.
                            callback.onIndices(params, null,extraData.retCode);
                        } catch (RemoteException e) {
                            //ignore
                        }
                    }
                }
            };

            RequestManager.getInstance().fetchIndices(p, listener);
        }

        @Override
        public void requestLocation(RAccuLocationParams params,final AccuWeatherCallback callback) throws RemoteException {
            try {
                Callbacks.ResponseListener<List<AccuCity>> listener = new Callbacks.ResponseListener<List<AccuCity>>() {
                    @Override
                    public void onResponse(List<AccuCity> cities, Callbacks.ExtraData extraData) {
                        if(null != callback){
                            // Passing true is the only difference from the search and top-city
                            // conversions, which call the one-argument RAccuCity.from.
                            List<RAccuCity> rCities = RAccuCity.from(cities,true);
                            try {
                                // Location replies only deliver the converted city list; no
                                // WeatherCache time is stored for them.
                                callback.onLocationResult(params,rCities,extraData.retCode);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(AccuResponseError error, Callbacks.ExtraData extraData) {
                        if(null != callback){
                            try {
                                callback.onLocationResult(params,null,extraData.retCode);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };

                GeoPositionParams geoPositionParams = new GeoPositionParams();
                // The lookup is by latitude and longitude rather than a location key, so the reply
                // is the city list found for those coordinates.
                geoPositionParams.setPosition(params.latitude, params.longitude);
                geoPositionParams.setTag(params.mRequestTag);
                geoPositionParams.setLanguage(params.languageCode);
                geoPositionParams.setType(params.requestCode);
                RequestManager.getInstance().fetchGeoPosition(geoPositionParams, listener);

            } catch (Throwable e) {
                throw e;
            }

        }

        @Override
        public void requestRadar(RAccuRadarParams params,final AccuWeatherCallback callback) throws RemoteException {
            // Radar is the only request that forwards both cache flags: mbUseVolleyCache to
            // setIgnoreCache and mbIsDiskCache to setEnabled.
            RadarParams radarParams = new RadarParams();
            radarParams.setLanguage(params.languageCode);
            // The image resolution is taken from the caller's width and height as given.
            radarParams.setResolution(params.width, params.height);
            radarParams.setLocationKey(params.locationKey);
            radarParams.setType(params.requestCode);
            radarParams.setTag(params.mRequestTag);
            radarParams.setIgnoreCache(params.mbUseVolleyCache);
            radarParams.setEnabled(params.mbIsDiskCache);

            Callbacks.ResponseListener<AccuRadar> listener = new Callbacks.ResponseListener<AccuRadar>() {
                @Override
                public void onResponse(AccuRadar weather, Callbacks.ExtraData extraData) {
                    if(null != callback){
                        // The radar object is converted even when it is null, just as the weather
                        // results are.
                        RAccuRadar wt = RAccuRadar.from(weather);
                        try {
                            callback.onRadar(params,wt,extraData.retCode);
                        } catch (RemoteException e) {
                            //ignore
                        }
                    }
                    // Unlike current, hourly and daily, radar stores no WeatherCache time, even
                    // for request code 2 with data.
                    if(params.requestCode == 2 && weather != null ){
                        if (extraData != null && extraData.headers != null){
                            if (extraData.headers.containsKey("key_server_status_code")){
                                String s= extraData.headers.get("key_server_status_code");
                                Integer.valueOf(s).intValue();
                                s= extraData.headers.get("key_server_is_expired");
                                Boolean.parseBoolean(s);
                            }
                        }

                    }

                }

                @Override
                public void onError(AccuResponseError error, Callbacks.ExtraData extraData) {
                    if(null != callback){
                        try {
                            // Failure reply with a null radar object.
                            callback.onRadar(params,null,extraData.retCode);
                        } catch (RemoteException e) {
                            //ignore
                        }
                    }
                }
            };

            RequestManager.getInstance().fetchRadar(radarParams, listener);

        }

        @Override
        public void requestSearch(RAccuSearchParams params,final AccuWeatherCallback callback) throws RemoteException {
            Callbacks.ResponseListener<List<AccuCity>> listener = new Callbacks.ResponseListener<List<AccuCity>>() {
                @Override
                public void onResponse(List<AccuCity> cities, Callbacks.ExtraData extraData) {
                    if(null != callback){
                        // Converted with the one-argument RAccuCity.from, as in top cities.
                        List<RAccuCity> rCities = RAccuCity.from(cities);
                        String s = "";
                        try {
                            // The search params object is echoed back, so a client can tie results
                            // to the search word it sent.
                            callback.onSearchResult(params,rCities,extraData.retCode);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        // Search results store no update time, whatever the request code.
                        if(params.requestCode == 2
                                && cities != null && !cities.isEmpty()){
                            if (extraData != null && extraData.headers != null){
                                if (extraData.headers.containsKey("key_server_status_code")){
                                    s = extraData.headers.get("key_server_status_code");
                                    Integer.valueOf(s).intValue();

                                }
                            }
                        }

                    }
                }

                @Override
                public void onError(AccuResponseError error, Callbacks.ExtraData extraData) {
                    if(null != callback){
                        try {
                            // Failure reply with a null city list.
                            callback.onSearchResult(params,null,extraData.retCode);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            // Query, country code, admin code, alias and offset are all passed through from the
            // caller unchanged, along with the usual tag, detail, language and type.
            CitySearchParams searchParams = new CitySearchParams();
            searchParams.setQuery(params.searchWord);
            searchParams.setTag(params.mRequestTag);
            searchParams.setDetails(params.detail);
            searchParams.setCountryCode(params.countryCode);
            searchParams.setAlias(params.alias);
            searchParams.setAdminCode(params.adminCode);
            searchParams.setOffset(params.offset);
            searchParams.setLanguage(params.languageCode);
            searchParams.setType(params.requestCode);

            RequestManager.getInstance().fetchCitySearch(searchParams, listener);
        }

        @Override
        public void requestTopCities(RAccuTopCityParams params,final AccuWeatherCallback callback) throws RemoteException {
            Callbacks.ResponseListener<List<AccuCity>> listener = new Callbacks.ResponseListener<List<AccuCity>>() {
                @Override
                public void onResponse(List<AccuCity> cities, Callbacks.ExtraData extraData) {
                    if(null != callback){
                        // Same conversion and delivery as search, through onTopCities.
                        List<RAccuCity> rCities = RAccuCity.from(cities);
                        String s = "";
                        try {
                            callback.onTopCities(params,rCities,extraData.retCode);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        if(params.requestCode == 2
                                && cities != null&&!cities.isEmpty()){
                            if (extraData != null && extraData.headers != null){
                                if (extraData.headers.containsKey("key_server_status_code")){
                                    s = extraData.headers.get("key_server_status_code");
                                    Integer.valueOf(s).intValue();

                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(AccuResponseError error, Callbacks.ExtraData extraData) {
                    if(null != callback){
                        try {
                            // Failure reply with a null city list.
                            callback.onTopCities(params,null,extraData.retCode);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            TopCitiesParams topCitiesParams = new TopCitiesParams();
            // The caller's cityCount is passed to setGroup, so that count sets the group value the
            // library sends.
            topCitiesParams.setGroup(params.cityCount);
            topCitiesParams.setTag(params.mRequestTag);
            topCitiesParams.setDetails(params.detail);
            topCitiesParams.setLanguage(params.languageCode);
            topCitiesParams.setType(params.requestCode);

            // Top-city requests carry a tag and type, so they can be cancelled through
            // cancelRequest like the others that set one.
            RequestManager.getInstance().fetchTopCities(topCitiesParams, listener);

        }

        // The indices request above sets no tag, so cancelling by a caller's mRequestTag is not
        // linked to indices requests.
        @Override
        public boolean cancelRequest(String tag) throws RemoteException {
            // Requests are tagged with the caller's mRequestTag through setTag. This
            // forwards the given string to RequestManager.cancelRequests and returns its result
            // unchanged.
            return RequestManager.getInstance().cancelRequests(tag);
        }
    };
    private Context context;

    /**
     * Only keeps the context. The binder already exists from the field initializer, so no further
     * setup is needed before getBinder.
     */
    public WeatherRequestService(Context c) {
        context = c;
    }

    /**
     * Returns the same stub on every call, so every client bound through it shares one set of
     * request handlers and the one RequestManager singleton.
     */
    public AccuWeatherService.Stub getBinder(){
        return binder;
    }

}
