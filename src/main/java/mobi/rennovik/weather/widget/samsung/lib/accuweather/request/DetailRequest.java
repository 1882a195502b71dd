/*
 * Parses a single-day forecast body with ForecastParser and reports either the AccuDayWeather or
 * error code 6.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.request;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.cache.DiskCache;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuDayWeather;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.parser.ForecastParser;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.error.AccuResponseError;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.BaseParams;

public class DetailRequest extends BaseRequest<AccuDayWeather> {

	public DetailRequest(RequestQueue session, BaseParams config, Callbacks.ResponseListener<AccuDayWeather> listener) {
		super(session, Method.GET, config, listener);
	}

	@Override
	protected Response<AccuDayWeather> parseResponse(NetworkResponse response, String jsonText,
			Cache.Entry entry) {
		Response<AccuDayWeather> result = null;
		ForecastParser parser = new ForecastParser(jsonText);
		AccuDayWeather forecastDay = parser.parse();
		if (forecastDay == null) {
			result = Response.error(new AccuResponseError(response).setErrorCode(6));
        }else{
        	// The raw text is stored rather than the parsed object, and only after parsing
        	// succeeded, so a body that failed to parse never reaches the disk cache under type 4.
        	if(config.getEnabled()){
				DiskCache.writeCache(config, 4, jsonText);
			}
        	// The Volley cache entry is passed along so the queue can also cache the HTTP
        	// response.
        	result = Response.success(forecastDay, entry);
        }
		return result;
	}
}
