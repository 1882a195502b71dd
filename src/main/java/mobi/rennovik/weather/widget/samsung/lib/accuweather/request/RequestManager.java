/*
 * Sends every AccuWeather fetch through one shared Volley queue. init must run first, because the
 * network branches call requestQueue.add and a null queue throws a NullPointerException. For
 * current conditions, daily and hourly forecasts, a params type of 1 reads DiskCache synchronously
 * and calls the listener before returning. A type of 2 builds a request object and enqueues it,
 * and any other type does nothing, so the listener is never called. Indices, geoposition, radar,
 * city search and top cities always go to the network, whatever the type. A non-empty params tag
 * is attached to each queued request so that cancelRequests can drop it later.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.List;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.cache.DiskCache;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuCity;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuCurrentWeather;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuDayWeather;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuHourWeather;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuIndices;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuRadar;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.Callbacks.ExtraData;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.Callbacks.ResponseListener;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.error.AccuResponseError;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.CitySearchParams;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.CurrentConditionsParams;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.DailyParams;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.GeoPositionParams;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.HourlyParams;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.IndicesParams;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.RadarParams;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.TopCitiesParams;

public class RequestManager {
    private Context context;
    private RequestQueue requestQueue;

    /**
     * The holder idiom creates the singleton lazily on the first getInstance call. JVM class
     * initialisation makes that creation happen exactly once, even across threads.
     */
    private static class Holder {
        static RequestManager instance = new RequestManager();
    }

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return Holder.instance;
    }

    /**
     * Stores the context and builds a new Volley queue from it. If init is called a second time,
     * the field is replaced, so later fetches and cancelRequests only reach the new queue.
     * Requests already in the old queue are left running there.
     */
    public void init(Context context) {
        this.context = context;
        requestQueue = Volley.newRequestQueue(this.context);
    }

    public void fetchCurrentConditions(CurrentConditionsParams params, ResponseListener<AccuCurrentWeather> listener) {
        if (params.getType() == 1) {
            AccuCurrentWeather currentWeather;
            try {
                currentWeather = DiskCache.readCurrentConditions(params);
                if (currentWeather == null) {
                    throw new Exception("本地的数据解析失败");
                }
            } catch (Exception e) {
                if (listener != null) {
                    // The return here stops onResponse from also firing after an error. Without
                    // it, the caller would be notified twice.
                    listener.onError(new AccuResponseError(e), ExtraData.create(6, null));
                }
                return;
            }
            if (listener != null) {
                listener.onResponse(currentWeather, ExtraData.create(0, null));
            }
        } else if (params.getType() == 2) {
            // The request is handed the queue as well as the params and listener. The tag is set
            // only when it is non-empty, so requests with the default "" tag cannot be cancelled
            // by tag.
            ConditionsRequest request = new ConditionsRequest(requestQueue, params, listener);
            if (!TextUtils.isEmpty(params.getTag())) {
                request.setTag(params.getTag());
            }
            request.setShouldCache(params.getIgnoreCache());
            requestQueue.add(request);
        }
    }

    /**
     * Same flow as fetchCurrentConditions, but the network path uses DetailRequest.
     */
    public void fetchDailyForecast(DailyParams params, ResponseListener<AccuDayWeather> listener) {
        if (params.getType() == 1) {
            AccuDayWeather dayWeather;
            try {
                dayWeather = DiskCache.readDailyForecast(params);
                if (dayWeather == null) {
                    throw new Exception("本地的数据解析失败");
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(new AccuResponseError(e), ExtraData.create(6, null));
                }
                return;
            }
            if (listener != null) {
                listener.onResponse(dayWeather, ExtraData.create(0, null));
            }
        } else if (params.getType() == 2) {
            DetailRequest request = new DetailRequest(requestQueue, params, listener);
            if (!TextUtils.isEmpty(params.getTag())) {
                request.setTag(params.getTag());
            }
            request.setShouldCache(params.getIgnoreCache());
            requestQueue.add(request);
        }
    }

    public void fetchHourlyForecast(HourlyParams params, ResponseListener<List<AccuHourWeather>> listener) {
        if (params.getType() == 1) {
            List<AccuHourWeather> hourWeathers;
            try {
                hourWeathers = DiskCache.readHourlyForecast(params);
                // An empty list counts as a failed read, unlike the single-object fetches. A cache
                // holding zero hours reports onError with code 6, not an empty onResponse.
                if (hourWeathers == null || hourWeathers.isEmpty()) {
                    throw new Exception("本地的数据解析失败");
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(new AccuResponseError(e), ExtraData.create(6, null));
                }
                return;
            }
            if (listener != null) {
                listener.onResponse(hourWeathers, ExtraData.create(0, null));
            }
        } else if (params.getType() == 2) {
            HourlyRequest request = new HourlyRequest(requestQueue, params, listener);
            if (!TextUtils.isEmpty(params.getTag())) {
                request.setTag(params.getTag());
            }
            request.setShouldCache(params.getIgnoreCache());
            requestQueue.add(request);
        }
    }

    /**
     * There is no type check here, so a params type of 1 still results in a network request.
     */
    public void fetchIndices(IndicesParams params, ResponseListener<List<AccuIndices>> listener) {
        IndexRequest request = new IndexRequest(requestQueue, params, listener);
        if (!TextUtils.isEmpty(params.getTag())) {
            request.setTag(params.getTag());
        }
        request.setShouldCache(params.getIgnoreCache());
        requestQueue.add(request);
    }

    /**
     * Geoposition, city search and top cities all build the same DailyRequest, each typed to a
     * list of AccuCity.
     */
    public void fetchGeoPosition(GeoPositionParams params, ResponseListener<List<AccuCity>> listener) {
        DailyRequest request = new DailyRequest(requestQueue, params, listener);
        if (!TextUtils.isEmpty(params.getTag())) {
            request.setTag(params.getTag());
        }
        request.setShouldCache(params.getIgnoreCache());
        requestQueue.add(request);
    }

    public void fetchRadar(RadarParams params, ResponseListener<AccuRadar> listener) {
        RadarRequest request = new RadarRequest(requestQueue, params, listener);
        if (!TextUtils.isEmpty(params.getTag())) {
            request.setTag(params.getTag());
        }
        request.setShouldCache(params.getIgnoreCache());
        requestQueue.add(request);
    }

    public void fetchCitySearch(CitySearchParams params, ResponseListener<List<AccuCity>> listener) {
        DailyRequest request = new DailyRequest(requestQueue, params, listener);
        if (!TextUtils.isEmpty(params.getTag())) {
            request.setTag(params.getTag());
        }
        request.setShouldCache(params.getIgnoreCache());
        requestQueue.add(request);
    }

    public void fetchTopCities(TopCitiesParams params, ResponseListener<List<AccuCity>> listener) {
        DailyRequest request = new DailyRequest(requestQueue, params, listener);
        if (!TextUtils.isEmpty(params.getTag())) {
            request.setTag(params.getTag());
        }
        request.setShouldCache(params.getIgnoreCache());
        requestQueue.add(request);
    }

    /**
     * An empty or null tag returns false without touching the queue. Any other tag cancels every
     * queued request carrying that tag and returns true, whether or not any request matched.
     */
    public boolean cancelRequests(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return false;
        } else {
            requestQueue.cancelAll(tag);
            return true;
        }
    }
}
