/*
 * Parses current-conditions responses that arrive either as a JSON array or as a single object,
 * using CurrentConditionsParser for each candidate object. The first object that yields a result
 * becomes the response. When the config enables caching, that object's raw JSON is written to the
 * disk cache under type 2.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.request;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.cache.DiskCache;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuCurrentWeather;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.parser.CurrentConditionsParser;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.error.AccuResponseError;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.BaseParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConditionsRequest extends BaseRequest<AccuCurrentWeather> {

	public ConditionsRequest(RequestQueue session, BaseParams config, Callbacks.ResponseListener<AccuCurrentWeather> listener) {
		super(session, Method.GET, config, listener);
	}

	@Override
	protected Response<AccuCurrentWeather> parseResponse(NetworkResponse response, String jsonText,
			Cache.Entry entry) {
		Response<AccuCurrentWeather> result = null;
		AccuCurrentWeather object = null;
		
		CurrentConditionsParser parser = null;
		
		JSONArray jsonArr = null;
		try{
			jsonArr = new JSONArray(jsonText);
		}catch(JSONException e){}
		if(null != jsonArr){
			int size = jsonArr.length();
			// The loop stops at the first element that parses, which keeps parser pointing at the
			// parser that produced object; the getRawJson call below depends on that.
			for(int i = 0; i < size; i++){
				JSONObject jsonObj = jsonArr.optJSONObject(i);
				parser = new CurrentConditionsParser(jsonObj);
				object = parser.parse();
				if(null != object){
					break;
				}
			}
		}else{
			JSONObject jsonObj = null;
			try{
				jsonObj = new JSONObject(jsonText);
			}catch(JSONException e){}
			
			if(null != jsonObj){
				parser = new CurrentConditionsParser(jsonObj);
				object = parser.parse();
			}
		}
		
		if (object != null) {
			if(config.getEnabled()){
				DiskCache.writeCache(config, 2, parser.getRawJson());
			}
			result = Response.success(object, entry);
		}else{
			result = Response.error(new AccuResponseError(response).setErrorCode(6));
        }
		
		return result;
	}
}
