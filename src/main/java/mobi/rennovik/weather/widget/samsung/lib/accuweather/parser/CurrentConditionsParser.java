/*
 * Maps one current-conditions JSON object onto an AccuCurrentWeather. Either constructor can
 * supply the input. parse rebuilds json from jsonText whenever the text is non-empty, and
 * otherwise uses the object given to the constructor. Nested measurements go through the
 * AccuValueWrapper, AccuWind and AccuSummWrapper fromJson helpers, which receive null when a key
 * is absent.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.parser;

import android.text.TextUtils;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuCurrentWeather;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuSummWrapper;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuValueWrapper;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuWind;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentConditionsParser extends ResponseParser<AccuCurrentWeather> {
    public CurrentConditionsParser(JSONObject json) {
        super(json);
    }

    public CurrentConditionsParser(String jsonText) {
        super(jsonText);
    }

    public AccuCurrentWeather parse() {
        AccuCurrentWeather condition = null;
        System.currentTimeMillis();
        // Text takes priority over a prebuilt object. With the String constructor json starts as
        // null, so invalid text makes parse return null.
        if (!TextUtils.isEmpty(jsonText)) {
            try {
                json = new JSONObject(jsonText);
            } catch (JSONException e) {
                // unparsable text is treated as no data
            }
        }
        if (json != null) {
            // Any parsed object yields a result, even one without the expected keys; missing
            // scalars become 0, an empty string or false.
            condition = new AccuCurrentWeather();
            condition.dateTime = json.optString("LocalObservationDateTime");
            condition.epochTime = json.optLong("EpochTime");
            condition.weatherText = json.optString("WeatherText");
            condition.weatherIcon = json.optInt("WeatherIcon");
            condition.isDayTime = json.optBoolean("IsDayTime");
            condition.temp = AccuValueWrapper.fromJson(json.optJSONObject("Temperature"));
            condition.realFeelTemp = AccuValueWrapper.fromJson(json.optJSONObject("RealFeelTemperature"));
            condition.realFeelTempShade = AccuValueWrapper.fromJson(json.optJSONObject("RealFeelTemperatureShade"));
            condition.relativeHum = json.optInt("RelativeHumidity");
            condition.dewPointTemp = AccuValueWrapper.fromJson(json.optJSONObject("DewPoint"));
            condition.wind = AccuWind.fromJson(json.optJSONObject("Wind"));
            JSONObject windGustJson = json.optJSONObject("WindGust");
            // Only the Speed member of WindGust is kept; without WindGust, windGustSpeed stays
            // unassigned.
            if (windGustJson != null) {
                condition.windGustSpeed = AccuValueWrapper.fromJson(windGustJson.optJSONObject("Speed"));
            }
            condition.uvIndex = json.optInt("UVIndex");
            condition.uvIndexText = json.optString("UVIndexText");
            condition.visibility = AccuValueWrapper.fromJson(json.optJSONObject("Visibility"));
            condition.obsToVisibility = json.optString("ObstructionsToVisibility");
            condition.cloudCover = json.optInt("CloudCover");
            condition.ceiling = AccuValueWrapper.fromJson(json.optJSONObject("Ceiling"));
            condition.pressure = AccuValueWrapper.fromJson(json.optJSONObject("Pressure"));
            JSONObject presTendJson = json.optJSONObject("PressureTendency");
            // The pressure tendency is flattened into two string fields, which stay unassigned
            // when the object is missing.
            if (presTendJson != null) {
                condition.pressureTendText = presTendJson.optString("LocalizedText");
                condition.pressureTendCode = presTendJson.optString("Code");
            }
            condition.past24HourTempDeparture = AccuValueWrapper.fromJson(json.optJSONObject("Past24HourTemperatureDeparture"));
            condition.apparentTemp = AccuValueWrapper.fromJson(json.optJSONObject("ApparentTemperature"));
            condition.windChillTemp = AccuValueWrapper.fromJson(json.optJSONObject("WindChillTemperature"));
            condition.wetBulbTemp = AccuValueWrapper.fromJson(json.optJSONObject("WetBulbTemperature"));
            condition.precip1hr = AccuValueWrapper.fromJson(json.optJSONObject("Precip1hr"));
            // The two summaries pass different second arguments to AccuSummWrapper.fromJson.
            condition.precipitationSumm = AccuSummWrapper.fromJson(json.optJSONObject("PrecipitationSummary"), 1);
            condition.tempSumm = AccuSummWrapper.fromJson(json.optJSONObject("TemperatureSummary"), 2);
            condition.mobileLink = json.optString("MobileLink");
            condition.link = json.optString("Link");
            // rawJson is set only when a result is built, so after a failed parse getRawJson keeps
            // its earlier value.
            rawJson = json.toString();
        }
        return condition;
    }
}
