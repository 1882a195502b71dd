/*
 * Parses a JSON array of weather index objects into a list of AccuIndices. Each object element is
 * serialized back to text and parsed by one reused IndexParser through its jsonText field.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.request;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuIndices;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.parser.IndexParser;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.error.AccuResponseError;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.BaseParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexRequest extends BaseRequest<List<AccuIndices>> {

	public IndexRequest(RequestQueue session, BaseParams config, Callbacks.ResponseListener<List<AccuIndices>> listener) {
		super(session, Method.GET, config, listener);
	}

	@Override
	protected Response<List<AccuIndices>> parseResponse(NetworkResponse response, String jsonText,
			Cache.Entry entry) {
		Response<List<AccuIndices>> result = null;
		System.currentTimeMillis();
		JSONArray ja = null;
		try {
			// Only an array is accepted; a body that is a single object fails here and ends as
			// error code 6.
			ja = new JSONArray(jsonText);
		} catch (JSONException e) {
		}
		if(null != ja && ja.length() > 0){
			List<AccuIndices> indices = new ArrayList<AccuIndices>();
			IndexParser p = new IndexParser("");
			int size = ja.length();
			for(int i = 0; i < size; i++){
				JSONObject jo = ja.optJSONObject(i);
				// Non-object elements are skipped, and elements whose parse returns null are left
				// out of the list.
				if(null != jo){
					p.jsonText = jo.toString();
					AccuIndices idx = p.parse();
					if(null != idx){
						indices.add(idx);
					}
				}
			}
			
			if(indices.size() > 0){
				result = Response.success(indices, entry);
			}
		}
		// result is still null when the body is not an array, the array is empty, or no element
		// parsed, and all three cases become error code 6.
		if(null == result){
			result = Response.error(new AccuResponseError(response).setErrorCode(6));
		}
		
		return result;
	}
}
