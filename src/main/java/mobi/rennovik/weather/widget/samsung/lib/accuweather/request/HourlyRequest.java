/*
 * Parses an hourly forecast body through HourlyParser and succeeds only with a non-empty list of
 * hours.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.request;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.List;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.cache.DiskCache;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuHourWeather;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.parser.HourlyParser;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.error.AccuResponseError;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.BaseParams;

public class HourlyRequest extends BaseRequest<List<AccuHourWeather>> {

	public HourlyRequest(RequestQueue session, BaseParams config, Callbacks.ResponseListener<List<AccuHourWeather>> listener) {
		super(session, Method.GET, config, listener);
	}

	@Override
	protected Response<List<AccuHourWeather>> parseResponse(NetworkResponse response, String jsonText,
			Cache.Entry entry) {
		Response<List<AccuHourWeather>> result = null;
		
		HourlyParser parser = new HourlyParser(jsonText);
		List<AccuHourWeather> hours = parser.parse();
		// HourlyParser returns null for empty, non-array or empty-array text, so both the null
		// case and the empty case lead to error code 6. The raw text is written to the disk cache
		// under type 3 only on success and only when the config enables it.
		if(null != hours && !hours.isEmpty()){
			if(config.getEnabled()){
				DiskCache.writeCache(config, 3, jsonText);
			}
			result = Response.success(hours, entry);
		}else{
			result = Response.error(new AccuResponseError(response).setErrorCode(6));
		}
		return result;
	}
}
