/*
 * Parses a summary object into a map keyed by the JSON field names. Type 1 reads the eight
 * precipitation period keys into preSummMap, type 2 reads the three range keys into tempSummMap,
 * and keys absent from the JSON are left out of the map.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.a;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AccuSummWrapper {
    /**
     * Filled once in the static block and only read afterwards; the order of the adds is the order
     * in which fromJson probes the keys.
     */
    private static List<String> precipitationKeys = new ArrayList<String>();
    private static List<String> rangeKeys = new ArrayList<String>();

    static {
        precipitationKeys.add("Precipitation");
        precipitationKeys.add("PastHour");
        precipitationKeys.add("Past3Hours");
        precipitationKeys.add("Past6Hours");
        precipitationKeys.add("Past9Hours");
        precipitationKeys.add("Past12Hours");
        precipitationKeys.add("Past18Hours");
        precipitationKeys.add("Past24Hours");

        rangeKeys.add("Past6HourRange");
        rangeKeys.add("Past12HourRange");
        rangeKeys.add("Past24HourRange");
    }

    public HashMap<String, AccuSummValueWrapper> tempSummMap;//如果是TemperatureSummary，使用Min和Max
    public HashMap<String, AccuValueWrapper> preSummMap;

    public static AccuSummWrapper fromJson(JSONObject json, int type) {
        if (json != null) {
            AccuSummWrapper wrapper = new AccuSummWrapper();
            if (type == 1) {//取值
                HashMap<String, AccuValueWrapper> map = new HashMap<>();
                for (String key : precipitationKeys) {
                    AccuValueWrapper value = AccuValueWrapper.fromJson(json.optJSONObject(key));
                    // Only present keys are stored. For JSON holding just PastHour and
                    // Past24Hours, preSummMap ends with two entries, and get for Past3Hours
                    // returns null.
                    if (value != null) map.put(key, value);
                }
                wrapper.preSummMap = map;//这个地方可能给的不齐，记得用前面判空。
            } else if (type == 2) {
                HashMap<String, AccuSummValueWrapper> map = new HashMap<>();
                for (String key : rangeKeys) {
                    AccuSummValueWrapper value = AccuSummValueWrapper.fromJson(json.optJSONObject(key));
                    if (value != null) map.put(key, value);
                }
                wrapper.tempSummMap = map;
            }
            // For any type other than 1 or 2, the wrapper comes back with both maps null.
            return wrapper;
        }

        return null;
    }

    @Override
    public String toString() {
        return "AccuSummWrapper{" +
                "tempSummMap=" + tempSummMap +
                ", preSummMap=" + preSummMap +
                '}';
    }
}
