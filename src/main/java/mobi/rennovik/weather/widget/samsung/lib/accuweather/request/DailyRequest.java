/*
 * Parses a response body into a list of AccuCity records, accepting either a JSON array of city
 * objects or a single object. One CityParser, created with empty text, is reused and given
 * already-built JSON objects through its json field, so its own text parsing is bypassed.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.request;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuCity;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.parser.CityParser;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.error.AccuResponseError;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.BaseParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyRequest extends BaseRequest<List<AccuCity>> {

	public DailyRequest(RequestQueue session, BaseParams config, Callbacks.ResponseListener<List<AccuCity>> listener) {
		super(session, Method.GET, config, listener);
	}

	@Override
	protected Response<List<AccuCity>> parseResponse(NetworkResponse response, String jsonText,
			Cache.Entry entry) {
		Response<List<AccuCity>> result = null;
		System.currentTimeMillis();
		JSONArray ja = null;
		try {
			ja = new JSONArray(jsonText);
		} catch (JSONException e) {
		}
		List<AccuCity> cities = new ArrayList<AccuCity>();
		CityParser p = new CityParser("");
		AccuCity city = null;
		if(null != ja){
			int size = ja.length();
			// Elements that parse to null are dropped; for example, an array of three where one
			// element fails yields two cities.
			for(int i = 0; i < size; i++){
				p.json = ja.optJSONObject(i);
				city = p.parse();
				if(null != city){
					cities.add(city);
				}
			}
		}else{
			JSONObject jo = null;
			try {
				jo = new JSONObject(jsonText);
			} catch (JSONException e) {
			}
			
			if(null != jo){
				p.json = jo;
				city = p.parse();
				if(null != city){
					cities.add(city);
				}
			}
		}
		
		if(cities.size() > 0){
			if(config.getEnabled()){
			}
		}
		
		// An empty list, whether from unparseable text, an empty array or no parsable element, is
		// reported as error code 6.
		if(!cities.isEmpty()){
			result = Response.success(cities, entry);
		}else{
			result = Response.error(new AccuResponseError(response).setErrorCode(6));
		}
		
		return result;
	}
}
