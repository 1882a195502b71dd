/*
 * Pairs a metric and an imperial AccuValue read from the Metric and Imperial objects; fromJson
 * returns null only for a null object.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.a;

import org.json.JSONObject;

public class AccuValueWrapper {
    public AccuValue metricValue;
    public AccuValue imperialValue;

    public static AccuValueWrapper fromJson(JSONObject json) {
        if (json != null) {
            AccuValueWrapper wrapper = new AccuValueWrapper();
            JSONObject metricJson = json.optJSONObject("Metric");
            JSONObject imperialJson = json.optJSONObject("Imperial");
            // A missing side leaves its field null, and an object with neither side still yields a
            // wrapper with both fields null.
            if (metricJson != null) wrapper.metricValue = AccuValue.fromJson(metricJson);
            if (imperialJson != null) wrapper.imperialValue = AccuValue.fromJson(imperialJson);

            return wrapper;
        }

        return null;
    }

    @Override
    public String toString() {
        return "AccuValueWrapper{" +
                "metricValue=" + metricValue +
                ", imperialValue=" + imperialValue +
                '}';
    }
}
