/*
 * Parses wind into an AccuValueWrapper speed with metric and imperial values and an
 * AccuWindDirection of degrees plus localized and English names. A null object gives null, and a
 * missing Speed or Direction leaves that field null. Unlike AccuForecWind.fromJson, nothing here
 * is wrapped in a try block, so any exception thrown during parsing reaches the caller.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.a;

import org.json.JSONObject;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.util.NumberParser;

//Speed 和 Direction，通用的。
public class AccuWind {
    public AccuValueWrapper speed;
    public AccuWindDirection direction;

    public static AccuWind fromJson(JSONObject json) {
        if (json != null) {
            AccuWind wind = new AccuWind();

            JSONObject directionJson = json.optJSONObject("Direction");
            JSONObject speedJson = json.optJSONObject("Speed");

            if (directionJson != null) {
                AccuWindDirection direction = new AccuWindDirection();
                // Degrees is read as text, empty when absent, and converted by NumberParser.
                direction.degrees = NumberParser.parseFloat(directionJson.optString("Degrees"));
                direction.localized = directionJson.optString("Localized");
                direction.english = directionJson.optString("English");
                wind.direction = direction;
            }

            if (speedJson != null) {
                wind.speed = AccuValueWrapper.fromJson(speedJson);
            }

            return wind;
        }

        return null;
    }

    @Override
    public String toString() {
        // Labels differ from the field names: speed prints as speedValueWrapper and direction as
        // directionValue.
        return "AccuWind{" +
                "speedValueWrapper=" + speed +
                ", directionValue=" + direction +
                '}';
    }

    public static class AccuWindDirection {
        public float degrees;
        public String localized;
        public String english;

        @Override
        public String toString() {
            return "AccuWindDirection{" +
                    "degrees=" + degrees +
                    ", localized='" + localized + '\'' +
                    ", english='" + english + '\'' +
                    '}';
        }
    }
}
