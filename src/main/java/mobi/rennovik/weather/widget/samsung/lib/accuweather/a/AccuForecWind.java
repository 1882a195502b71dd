/*
 * Forecast wind with a single AccuValue speed and a shared AccuWind.AccuWindDirection, parsed by
 * fromJson from an org.json object.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.a;

import org.json.JSONObject;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.util.NumberParser;

public class AccuForecWind {
    public AccuValue speed;
    public AccuWind.AccuWindDirection direction;

    public static AccuForecWind fromJson(JSONObject json) {
        // Any exception during parsing is caught and turned into a null result, including the
        // NullPointerException a null json raises at the first optJSONObject call.
        try {
            AccuForecWind wind = new AccuForecWind();
            wind.speed = AccuValue.fromJson(json.optJSONObject("Speed"));

            JSONObject directionJson = json.optJSONObject("Direction");
            if (directionJson != null) {
                AccuWind.AccuWindDirection direction = new AccuWind.AccuWindDirection();
                // optString returns an empty string when Degrees is absent, and a numeric Degrees
                // reaches NumberParser in its text form.
                direction.degrees = NumberParser.parseFloat(directionJson.optString("Degrees"));
                direction.localized = directionJson.optString("Localized");
                direction.english = directionJson.optString("English");
                wind.direction = direction;
            }

            return wind;
        } catch (Exception e) {

        }

        return null;
    }

    @Override
    public String toString() {
        return "AccuForecWind{" +
                "speed=" + speed +
                ", direction=" + direction +
                '}';
    }
}
