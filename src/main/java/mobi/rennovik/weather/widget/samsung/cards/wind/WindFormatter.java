/*
 * Turns km/h wind values into text and resources: strength bands, direction labels, arrow angles
 * from compass codes, and speed strings in the unit stored by WindUnitSettings. The two band
 * methods share the edges 38.52, 61.56 and 87.84. The two direction methods share the same codes,
 * ignore case, and accept two-letter codes in either letter order.
 */
package mobi.rennovik.weather.widget.samsung.cards.wind;

import android.text.TextUtils;

import java.math.BigDecimal;

import mobi.rennovik.weather.widget.samsung.R;

public final class WindFormatter {

    /**
     * Each edge belongs to the lower band. Up to 38.52 is light, up to 61.56 is high, up to 87.84
     * is gale, and anything above is storm. For example, 61.56 gives high and 61.57 gives gale.
     */
    public static int getWindDescription(float speed) {
        int res;
        if (speed <= 38.52f) {
            res = R.string.wind_light_desc_text;
        } else if (speed>38.52f && speed<=61.56f) {
            res = R.string.wind_high_desc_text;
        } else if (speed>61.56f && speed<=87.84) {
            res = R.string.wind_gale_desc_text;
        } else {
            res = R.string.wind_storm_desc_text;
        }
        return res;
    }

    public static int getDirectionTextRes(String direction) {
        // An empty, null or unknown code falls back to the east label.
        int result = R.string.main_wind_card_direction_e;
        if (!TextUtils.isEmpty(direction)) {
            if ("W".equalsIgnoreCase(direction)) {
                result = R.string.main_wind_card_direction_w;
            } else if ("S".equalsIgnoreCase(direction)) {
                result = R.string.main_wind_card_direction_s;
            } else if ("N".equalsIgnoreCase(direction)) {
                result = R.string.main_wind_card_direction_n;
            } else if ("E".equalsIgnoreCase(direction)) {
                result = R.string.main_wind_card_direction_e;
            } else if ("SE".equalsIgnoreCase(direction) || "ES".equalsIgnoreCase(direction)) {
                result = R.string.main_wind_card_direction_se;
            } else if ("SW".equalsIgnoreCase(direction) || "WS".equalsIgnoreCase(direction)) {
                result = R.string.main_wind_card_direction_sw;
            } else if ("WN".equalsIgnoreCase(direction) || "NW".equalsIgnoreCase(direction)) {
                result = R.string.main_wind_card_direction_nw;
            } else if ("NE".equalsIgnoreCase(direction) || "EN".equalsIgnoreCase(direction)) {
                result = R.string.main_wind_card_direction_ne;
            }
        }
        return result;
    }

    /**
     * A null type reads the saved unit. Any type other than mi/h or km/h yields "m/s".
     */
    public static String getUnitLabel(WindType type) {
        if (type == null) {
            type = WindUnitSettings.getSavedUnit();
        }
        return type == WindType.MilePerH ? "mi/h" : (type == WindType.KmPerH ? "km/h" : "m/s");
    }

    /**
     * Uses the same band edges as getWindDescription but returns the card's own wind-level
     * strings.
     */
    public static int getWindLevelRes(float windSpeed) {
        int result;
        if (windSpeed <= 38.52f) {
            result = R.string.main_wind_card_light_wind;
        } else if (windSpeed > 38.52f && windSpeed <= 61.56f) {
            result = R.string.main_wind_card_high_wind;
        } else if (windSpeed > 61.56f && windSpeed <= 87.84f) {
            result = R.string.main_wind_card_gale_wind;
        } else {
            result = R.string.main_wind_card_storm_wind;
        }
        return result;
    }

    /**
     * Angles step clockwise from east at 0: S is 90, W is 180 and N is 270, with each diagonal
     * halfway between. Null and unknown codes give 0, the east angle.
     */
    public static int getDirectionAngle(String direction) {
        int angle = 0;
        if ("W".equalsIgnoreCase(direction)) {
            angle = 180;
        } else if ("S".equalsIgnoreCase(direction)) {
            angle = 90;
        } else if ("N".equalsIgnoreCase(direction)) {
            angle = 270;
        } else if ("E".equalsIgnoreCase(direction)) {
            angle = 0;
        } else if ("SE".equalsIgnoreCase(direction) || "ES".equalsIgnoreCase(direction)) {
            angle = 45;
        } else if ("SW".equalsIgnoreCase(direction) || "WS".equalsIgnoreCase(direction)) {
            angle = 135;
        } else if ("WN".equalsIgnoreCase(direction) || "NW".equalsIgnoreCase(direction)) {
            angle = 225;
        } else if ("NE".equalsIgnoreCase(direction) || "EN".equalsIgnoreCase(direction)) {
            angle = 315;
        }
        return angle;
    }

    // convert kph to mps
    public static float kmhToMps(float kmh) {
        // Rounded half up to one decimal, so 50 km/h gives 13.888… and becomes 13.9.
        float mps = (kmh * 1000) / 3600;
        return BigDecimal.valueOf(mps)
                .setScale(1, BigDecimal.ROUND_HALF_UP)
                .floatValue();
    }

    // convert kph to mph
    public static float kmhToMph(float kmh) {
        // Example: 100 km/h / 1.609344 = 62.137, rounded to 62.1.
        float mph = kmh / 1.609344f;
        return BigDecimal.valueOf(mph)
                .setScale(1, BigDecimal.ROUND_HALF_UP)
                .floatValue();
    }

    /**
     * The label is appended with no space, so 10 km/h gives "10.0km/h", "2.8m/s" or "6.2mi/h". The
     * km/h branch appends the float as it is, without the one-decimal rounding the other two units
     * apply.
     */
    public static String formatSpeed(float speedInKmh) {

        WindType savedUnit = WindUnitSettings.getSavedUnit();

        StringBuilder speed = new StringBuilder();
        if (savedUnit == WindType.MilePerH) {
            speed.append(kmhToMph(speedInKmh));
        } else if (savedUnit == WindType.MPerS){
            speed.append(kmhToMps(speedInKmh));
        } else {
            speed.append(speedInKmh);
        }
        speed.append(getUnitLabel(savedUnit));

        return speed.toString();
    }


}
