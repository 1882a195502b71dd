/*
 * Parses a Minimum and Maximum pair, each a metric and imperial AccuValueWrapper; fromJson returns
 * null for a null object.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.a;

import org.json.JSONObject;

//是TemperatureSummary中的Past6HourRange等
public class AccuSummValueWrapper {
    public AccuValueWrapper minValue;
    public AccuValueWrapper maxValue;

    public static AccuSummValueWrapper fromJson(JSONObject json) {
        if (json != null) {
            AccuSummValueWrapper wrapper = new AccuSummValueWrapper();
            JSONObject minimumJson = json.optJSONObject("Minimum");
            JSONObject maximumJson = json.optJSONObject("Maximum");
            // A missing Minimum or Maximum gives a null field, since AccuValueWrapper.fromJson
            // returns null for null input, but the wrapper itself is still returned.
            wrapper.minValue = AccuValueWrapper.fromJson(minimumJson);
            wrapper.maxValue = AccuValueWrapper.fromJson(maximumJson);
            return wrapper;
        }

        return null;
    }

    @Override
    public String toString() {
        return "AccuSummValueWrapper{" +
                "minValue=" + minValue +
                ", maxValue=" + maxValue +
                '}';
    }
}
