/*
 * Parses radar and satellite image data through RadarParser and reports the AccuRadar, or error
 * code 6 when the parser returns null. It writes nothing to the disk cache and hands the Volley
 * cache entry straight to the successful response.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.request;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuRadar;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.parser.RadarParser;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.error.AccuResponseError;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params.BaseParams;

public class RadarRequest extends BaseRequest<AccuRadar> {

	private String radarTag = "AccuRadarRequest";
	
	public RadarRequest(RequestQueue session, BaseParams config, Callbacks.ResponseListener<AccuRadar> listener) {
		super(session, Method.GET, config, listener);
	}

	@Override
	protected Response<AccuRadar> parseResponse(NetworkResponse response, String jsonText,
			Cache.Entry entry) {
		Response<AccuRadar> result = null;
		RadarParser parser = new RadarParser(jsonText);
		AccuRadar radar = parser.parse();
		// RadarParser returns a record for any JSON object it holds, so an object lacking the
		// Radar and Satellite keys still succeeds.
		if(null != radar){
			result = Response.success(radar, entry);
		}else{
			result = Response.error(new AccuResponseError(response).setErrorCode(6));
		}
		return result;
	}
}
