/*
 * Float parsing that never throws: null, empty or malformed text gives the caller's default, or
 * 0.0 through parseFloat.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.util;

import android.text.TextUtils;

public class NumberParser {

	public static float parseFloat(String text){
		return parseFloatOrDefault(text, 0.0f);
	}
	
	public static float parseFloatOrDefault(String text, float def){
		float num = def;
		if(!TextUtils.isEmpty(text)){
			try{
				num = Float.parseFloat(text);
			}catch(Exception e){}
		}
		return num;
	}
	
}
