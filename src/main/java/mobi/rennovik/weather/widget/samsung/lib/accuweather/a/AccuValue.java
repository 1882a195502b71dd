/*
 * Single measurement with a numeric value, a unit text and a unit type code, parsed by fromJson; a
 * null object gives null.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.a;

import org.json.JSONObject;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.util.NumberParser;

public class AccuValue {
    public float value;
    public String unit;
    public int unitType;

    public static AccuValue fromJson(JSONObject json) {
        AccuValue accuValue = new AccuValue();
        if (json != null) {
            // optString turns a numeric Value such as 21.5 into the text "21.5" before
            // NumberParser reads it; a missing Unit gives an empty string and a missing UnitType
            // gives 0.
            accuValue.value = NumberParser.parseFloat(json.optString("Value"));
            accuValue.unit = json.optString("Unit");
            accuValue.unitType = json.optInt("UnitType");
        } else {
            return null;
        }
        return accuValue;
    }

    @Override
    public String toString() {
        return "AccuValue{" +
                "value=" + value +
                ", unit='" + unit + '\'' +
                ", unitType=" + unitType +
                '}';
    }
}
