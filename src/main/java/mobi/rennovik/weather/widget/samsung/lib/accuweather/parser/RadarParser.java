/*
 * Builds an AccuRadar from a JSON object that holds top-level links and two image sections. parse
 * reads the links, then passes the Radar section and then the Satellite section to parseImages.
 * Each call fills its own image list, but both calls write to the single shared width and height.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuImage;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuRadar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadarParser extends ResponseParser<AccuRadar> {

	public RadarParser(String jsonText) {
		super(jsonText);
	}
	
	private void parseImages(JSONObject jo, boolean radar, AccuRadar result){
		if(null != jo){
			// Dimensions are set only once. A valid Size in the Radar section wins, and the
			// Satellite Size is used only when the Radar one was missing or invalid.
			if(!(result.width > 0 && result.height > 0)){
				String size = jo.optString("Size");
				if(!TextUtils.isEmpty(size)){
					// A Size of "640x480" splits into 640 and 480. "640x480x2", "640" or
					// non-numeric parts leave both values at 0, so the result keeps its earlier
					// dimensions.
					String[] subs = size.split("x");
					
					int width = 0;
					int height = 0;
					
					if(null != size && subs.length == 2){
						try{
							width = Integer.parseInt(subs[0]);
							height = Integer.parseInt(subs[1]);
						}catch(NumberFormatException e){}
					}
					
					if(width > 0 && height > 0){
						result.width = width;
						result.height = height;
					}
				}
			}
			
			JSONArray jsonImages = jo.optJSONArray("Images");
			if(null != jsonImages){
				int size = jsonImages.length();
				List<AccuImage> images = new ArrayList<AccuImage>();
				for(int i = 0; i < size; i++){
					JSONObject jsonImg = jsonImages.optJSONObject(i);
					
					if(null != jsonImg){
						AccuImage img = new AccuImage();
						img.date = jsonImg.optString("Date");
						img.url = jsonImg.optString("Url");
						images.add(img);
					}
				}
				
				if(radar){
					result.radarImages = images;
				}else{
					result.satelliteImages = images;
				}
				
				
			}
		}
	}

	@Override
	public AccuRadar parse() {
		if(!TextUtils.isEmpty(jsonText)){
			try{
				json = new JSONObject(jsonText);
			}catch(JSONException e){}
		}
		
		AccuRadar radar = null;
		if(null != json){
			radar = new AccuRadar();
			radar.link = json.optString("Link");
			radar.mobileLink = json.optString("MobileLink");
			parseImages(json.optJSONObject("Radar"), true, radar);
			parseImages(json.optJSONObject("Satellite"), false, radar);
		}
		return radar;
	}
}
