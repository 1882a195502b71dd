/*
 * Turns a JSON array of hourly forecast objects into a list of AccuHourWeather records. parse
 * reads the inherited jsonText, builds the array, and hands each object element to parseHour.
 * parseHour copies the fields one by one with the optional getters, so a missing or mistyped key
 * yields a default instead of an exception. Nested measurement objects go to the AccuValue factory
 * and wind objects to the AccuForecWind factory.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuForecWind;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuHourWeather;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HourlyParser extends ResponseParser<List<AccuHourWeather>> {

	public HourlyParser(String jsonText) {
		super(jsonText);
	}
	
	/**
	 * Returns null for a null or empty object. Otherwise every listed key is read: absent numeric
	 * keys become 0, booleans false and strings empty.
	 */
	private AccuHourWeather parseHour(JSONObject jo){
		AccuHourWeather hourWeather = null;
		if(null != jo && jo.length() > 0){
			hourWeather = new AccuHourWeather();
			hourWeather.dateTime = jo.optString("DateTime", "");
			// A missing EpochDateTime gives 0, which stays 0 after scaling; a value of 1700000000
			// becomes 1700000000000.
			hourWeather.epochDateTime = jo.optLong("EpochDateTime") * 1000;//convert to milliseconds
			hourWeather.weatherIcon = jo.optInt("WeatherIcon");
			hourWeather.iconPhrase = jo.optString("IconPhrase", "");
			hourWeather.isDaylight = jo.optBoolean("IsDaylight");
			hourWeather.temperature = AccuValue.fromJson(jo.optJSONObject("Temperature"));
			hourWeather.realFeelTemperature = AccuValue.fromJson(jo.optJSONObject("RealFeelTemperature"));
			hourWeather.wetBulbTemperature = AccuValue.fromJson(jo.optJSONObject("WetBulbTemperature"));
			hourWeather.dewPoint = AccuValue.fromJson(jo.optJSONObject("DewPoint"));
			hourWeather.wind = AccuForecWind.fromJson(jo.optJSONObject("Wind"));
			hourWeather.windGust = AccuForecWind.fromJson(jo.optJSONObject("WindGust"));
			hourWeather.relativeHumidity = jo.optInt("RelativeHumidity"); 
			hourWeather.visibility = AccuValue.fromJson(jo.optJSONObject("Visibility"));
			hourWeather.ceiling = AccuValue.fromJson(jo.optJSONObject("Ceiling"));
			hourWeather.uvIndex = jo.optInt("UVIndex");
			hourWeather.uvIndexText = jo.optString("UVIndexText", "");
			hourWeather.precipitationProbability = jo.optInt("PrecipitationProbability");
			hourWeather.rainProbability = jo.optInt("RainProbability");
			hourWeather.snowProbability = jo.optInt("SnowProbability");
			hourWeather.iceProbability = jo.optInt("IceProbability");
			hourWeather.totalLiquid = AccuValue.fromJson(jo.optJSONObject("TotalLiquid"));
			hourWeather.rain = AccuValue.fromJson(jo.optJSONObject("Rain"));
			hourWeather.snow = AccuValue.fromJson(jo.optJSONObject("Snow"));
			hourWeather.ice = AccuValue.fromJson(jo.optJSONObject("Ice"));
			hourWeather.cloudCover = jo.optInt("CloudCover");
			hourWeather.mobileLink = jo.optString("MobileLink", "");
			hourWeather.link = jo.optString("Link", "");
		}
		return hourWeather;
	}


	/**
	 * Returns null when the text is empty, is not a JSON array, or is an empty array, so callers
	 * must check for null as well as for an empty list.
	 */
	@Override
	public List<AccuHourWeather> parse() {
		JSONArray json = null;
		if(!TextUtils.isEmpty(jsonText)){
			try{
				json = new JSONArray(jsonText);
			}catch(JSONException e){}
		}
		
		List<AccuHourWeather> hours = null;
		if(null != json && json.length() > 0){
			hours = new ArrayList<AccuHourWeather>();
			for(int i = 0; i < json.length(); i++){
				Object obj = json.opt(i);
				// Non-object elements such as numbers or nested arrays are skipped. An empty
				// object still adds an entry, which parseHour returns as null.
				if(null != obj && obj instanceof JSONObject){
					hours.add(parseHour((JSONObject)obj));
				}
			}
		}
		return hours;
	}

}
