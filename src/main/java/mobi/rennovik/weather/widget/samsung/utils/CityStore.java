/*
 * Keeps the city selections in shared preferences as JSON text: a recent-city array of key and
 * localized-name objects, plus one-element arrays for the default city and the locating city.
 * Every read parses the stored string afresh and every write replaces it whole, so there is no
 * in-memory copy to keep in step. Readers return null or an empty list when a value is absent or
 * cannot be parsed, and writers that change the default city ask widgets to redraw. The default
 * city is filled in automatically the first time a city is saved into an empty store.
 */
package mobi.rennovik.weather.widget.samsung.utils;

import android.content.Context;
import android.text.TextUtils;

import base.aidl.RAccuCity;

import java.util.LinkedList;
import java.util.List;

import mobi.rennovik.weather.widget.samsung.beautywidget.WidgetUpdater;
import mobi.rennovik.weather.widget.samsung.d.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityStore {
    /**
     * A missing preference yields an empty list; on a parse error the stack trace is printed and
     * the entries read before the bad one are returned.
     */
    public static List<RAccuCity> loadRecentCities(Context context) {
        List<RAccuCity> citiesList = new LinkedList<>();
        String cityArray = SharedPrefs.readString(context, "key_rcities");
        try {
            JSONArray array;
            if (cityArray != null) {
                array = new JSONArray(cityArray);
            } else {
                array = new JSONArray();
            }
            final int count = array.length();
            for (int i = 0; i < count; i++) {
                JSONObject obj = array.getJSONObject(i);
                citiesList.add(new RAccuCity(obj.getString("key"), obj.getString("localized_name")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return citiesList;
    }

    public static void removeRecentCity(Context context, String cityId) {
        String cityArray = SharedPrefs.readString(context, "key_rcities");
        if (cityArray != null) {
            try {
                // Decided before the rewrite: when the default city is removed, the first remaining
                // entry becomes the new default.
                boolean currentCityRemoved = getDefaultCity(context).key.equals(cityId);
                // Example: with list [A, B, C] and default A, removing A skips A, makes B the
                // default as the first kept entry, and writes [B, C]. Removing C with default A
                // leaves A as the default. Removing the only city keeps nothing, so no new default
                // is saved.
                JSONArray dst = new JSONArray();
                JSONArray array = new JSONArray(cityArray);
                final int count = array.length();
                for (int i = 0; i < count; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    if (obj.getString("key").equals(cityId)) continue;
                    if (dst.length() == 0 && currentCityRemoved) {
                        saveCurrentCity(context, obj.getString("key"), obj.getString("localized_name"));
                    }
                    dst.put(obj);
                }
                SharedPrefs.writeString(context, "key_rcities", dst.toString());
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * Returns true only when no list was stored before this call; appending to an existing list
     * still writes it but returns false. A duplicate key returns early without writing.
     */
    public static boolean addRecentCity(Context context, String cityId, String cityName) {
        boolean dataSetChanged = false;
        String cityArray = SharedPrefs.readString(context, "key_rcities");
        try {
            // Runs before the new city is written, so the emptiness check sees the store as it
            // was: with no locating and no recent city, this one becomes the default.
            saveFirstCityIfEmpty(context, cityId, cityName);
            JSONArray dst;
            if (cityArray != null) {
                dst = new JSONArray(cityArray);
            } else {
                dst = new JSONArray();
                dataSetChanged = true;
            }

            // A city already in the list is not added twice.
            for (int i = 0; i < dst.length(); i++) {
                if (dst.getJSONObject(i).getString("key").equals(cityId)) return dataSetChanged;
            }
            JSONObject saved = new JSONObject();
            saved.put("key", cityId);
            saved.put("localized_name", cityName);
            dst.put(saved);

            SharedPrefs.writeString(context, "key_rcities", dst.toString());
        } catch (JSONException ignored) {
        }
        return dataSetChanged;
    }

    public static RAccuCity getCurrentCity(Context context) {
        RAccuCity city = getLocatingCity(context);
        if (city == null) {
            city = getFirstRecentCity(context);
        }
        return city;
    }

    /**
     * True only when a locating city exists, its key differs from cityId, and cityId is also not
     * the pending new locating key. Example: with locating K1 and new locating K2, cityId K3 gives
     * true, while K2 or K1 gives false.
     */
    public static boolean hasCityChanged(Context context, String cityId) {
        String locatingKey = null;
        RAccuCity city = getLocatingCity(context);
        if (city != null) {
            locatingKey = city.key;
        }
        if (!TextUtils.isEmpty(locatingKey) && !TextUtils.equals(locatingKey, cityId)) {
            if (!TextUtils.equals(getNewLocatingKey(context), cityId)) {
                return true;
            }
        }
        return false;
    }

    public static RAccuCity getFirstRecentCity(Context context) {
        RAccuCity city = null;
        String cityArray = SharedPrefs.readString(context, "key_rcities");
        try {
            JSONArray array;
            if (cityArray != null) {
                array = new JSONArray(cityArray);
            } else {
                array = new JSONArray();
            }
            if ( 0 < array.length()) {
                JSONObject obj = array.getJSONObject(0);
                city = new RAccuCity(obj.getString("key"), obj.getString("localized_name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return city;
    }

    public static void saveFirstCityIfEmpty(Context context, String cityId, String cityName) {
        int size = getAllCities(context).size();
        if (size == 0) {
            saveCurrentCity(context, cityId, cityName);
        }
    }

    /**
     * An empty key or name writes an empty value, which getDefaultCity reads as no default. Every
     * call asks widgets to redraw, including a clearing call.
     */
    public static void saveCurrentCity(Context context, String key, String cityName) {
        try {
            String value = "";
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(cityName)) {
                JSONArray array = new JSONArray();
                JSONObject obj = new JSONObject();
                obj.put("key", key);
                obj.put("localized_name", cityName);
                array.put(obj);
                value = array.toString();
            }
            SharedPrefs.writeString(context, "key_current_rcity", value);
            WidgetUpdater.sendWidgetAction(context, 0);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Marks the result DEFAULT so callers can tell it from the LOCATING city, which is built from
     * the same JSON shape.
     */
    public static RAccuCity getDefaultCity(Context context) {
        RAccuCity city = null;
        String cityArray = SharedPrefs.readString(context, "key_current_rcity");
        try {
            JSONArray array;
            if (!TextUtils.isEmpty(cityArray)) {
                array = new JSONArray(cityArray);
            } else {
                array = new JSONArray();
            }

            if ( 0 < array.length()) {
                JSONObject obj = array.getJSONObject(0);
                city = new RAccuCity(obj.getString("key"), obj.getString("localized_name"));
                city.cityType = RAccuCity.CityType.DEFAULT;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return city;
    }

    public static void saveLocatingCity(Context context, String cityId, String cityName) {
        try {
            // Called before the locating value is written, for the same reason as in
            // addRecentCity.
            saveFirstCityIfEmpty(context, cityId, cityName);
            String value = "";
            if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
                JSONArray newStorage = new JSONArray();
                JSONObject savedCity = new JSONObject();
                savedCity.put("key", cityId);
                savedCity.put("localized_name", cityName);
                newStorage.put(savedCity);
                value = newStorage.toString();
            }
            SharedPrefs.writeString(context, "key_locating_rcity", value);
        } catch (JSONException ignored) {
        }
    }

    public static boolean hasAnyCity(Context context) {
        // The recent list counts by the presence of its preference alone, so a list that
        // removeRecentCity has emptied is stored as an empty array and still returns true.
        return getLocatingCity(context) != null || SharedPrefs.readString(context, "key_rcities") != null;
    }

    public static RAccuCity getLocatingCity(Context context) {
        String cityArray = SharedPrefs.readString(context, "key_locating_rcity");
        RAccuCity city = null;
        try {
            JSONArray array;
            if (!TextUtils.isEmpty(cityArray)) {
                array = new JSONArray(cityArray);
            } else {
                array = new JSONArray();
            }
            if ( 0 < array.length()) {
                JSONObject obj = array.getJSONObject(0);
                city = new RAccuCity(obj.getString("key"), obj.getString("localized_name"));
                city.cityType = RAccuCity.CityType.LOCATING;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return city;
    }

    /**
     * Puts the locating city first, then the recent cities in stored order; a city that is both
     * locating and recent appears twice.
     */
    public static List<RAccuCity> getAllCities(Context context) {
        List<RAccuCity> list = new LinkedList<>();
        RAccuCity locatingCity = getLocatingCity(context);
        if (locatingCity != null) {
            list.add(locatingCity);
        }
        List<RAccuCity> recents = loadRecentCities(context);
        list.addAll(recents);
        return list;
    }

    /**
     * Empty string when never set; nothing in this class writes this preference.
     */
    public static String getNewLocatingKey(Context context) {
        return SharedPrefs.readStringWithDefault(context, "key_new_locating_rcity", "");
    }

    /**
     * 是否刚刚删除过一个城市
     * */
    public static boolean isDeletingCity(Context context) {
        return SharedPrefs.readBoolean(context, "deleting_city", false);
    }
}
