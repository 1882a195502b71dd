/*
 * Turns city data from an AccuCity, from JSON text or from a Parcel into one flat object, and
 * writes it back out as JSON or to a Parcel. from(AccuCity) flattens the nested country, admin
 * area, time zone and position groups, and the list form keeps the input's order and size.
 * from(String) reads back exactly what toJson writes. The Parcel constructor and writeToParcel
 * must read and write the fields in the same order. Identity rests on key alone, through equals
 * and hashCode.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuCity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parcelable city: the parts of AccuCity the app keeps. Two cities are equal when their keys are,
 * so cities work as map keys whatever else they carry. toJson and from(String) are the form
 * CityStorage keeps on disk.
 */
public class RAccuCity implements Parcelable {

    /**
     * How the city was found. Its ordinal is what the Parcel carries, so the order of these
     * constants is part of the parcel format on both sides.
     */
    public enum CityType {
        DEFAULT, LOCATING
    }

    public String key;
    public String type;
    public int rank;
    public String localizedName;
    public String englishName;
    public String countryId;
    public String countryName;
    public String adminAreaId;
    public String adminAreaName;
    /** Time zone id, e.g. "Asia/Shanghai". */
    public String timeZoneName;
    /** Time zone abbreviation, e.g. "CST". */
    public String timeZoneCode;
    /** Offset from GMT in hours. */
    public float gmtOffset;
    public float latitude;
    public float longitude;
    /**
     * Starts as DEFAULT, and in this class only from(List, true) sets LOCATING. toJson and
     * writeToParcel both write DEFAULT when this is null.
     */
    public CityType cityType = CityType.DEFAULT;

    /**
     * Every other field keeps its default: null strings, 0 numbers and the DEFAULT type.
     */
    public RAccuCity(String key, String localizedName) {
        this.key = key;
        this.localizedName = localizedName;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a new field must go at the same position
     * in both methods.
     */
    protected RAccuCity(Parcel in) {
        key = in.readString();
        type = in.readString();
        rank = in.readInt();
        localizedName = in.readString();
        englishName = in.readString();
        countryId = in.readString();
        countryName = in.readString();
        adminAreaId = in.readString();
        adminAreaName = in.readString();
        timeZoneName = in.readString();
        timeZoneCode = in.readString();
        gmtOffset = in.readFloat();
        latitude = in.readFloat();
        longitude = in.readFloat();
        // The int is an ordinal into CityType.values(), as written by writeToParcel.
        cityType = CityType.values()[in.readInt()];
    }

    /**
     * Copies the flat fields, then each nested group only when it is present. A missing time zone
     * or position leaves gmtOffset, latitude and longitude at 0, which reads the same as a real
     * zero.
     */
    public static RAccuCity from(AccuCity c) {
        if (c == null) {
            return null;
        }
        RAccuCity city = new RAccuCity(c.key, c.localizedName);
        city.type = c.type;
        city.rank = c.rank;
        city.englishName = c.englishName;
        if (c.country != null) {
            city.countryId = c.country.id;
            city.countryName = c.country.localizedName;
        }
        if (c.adminArea != null) {
            city.adminAreaId = c.adminArea.id;
            city.adminAreaName = c.adminArea.localizedName;
        }
        if (c.timeZone != null) {
            city.timeZoneName = c.timeZone.name;
            city.timeZoneCode = c.timeZone.code;
            city.gmtOffset = c.timeZone.gmtOffset;
        }
        if (c.geoPosition != null) {
            city.latitude = c.geoPosition.latitude;
            city.longitude = c.geoPosition.longitude;
        }
        return city;
    }

    /**
     * Same as the two-argument form, with every city left as DEFAULT.
     */
    public static List<RAccuCity> from(List<AccuCity> cities) {
        return from(cities, false);
    }

    /**
     * locating marks every city as found by position (CityType.LOCATING).
     */
    public static List<RAccuCity> from(List<AccuCity> cities, boolean locating) {
        if (cities == null) {
            return null;
        }
        // Null entries in the input stay null in the output, so index i of the result always
        // matches index i of the input.
        List<RAccuCity> list = new ArrayList<>();
        for (AccuCity c : cities) {
            RAccuCity city = from(c);
            // The null check keeps a null entry from failing when locating is true.
            if (city != null && locating) {
                city.cityType = CityType.LOCATING;
            }
            list.add(city);
        }
        return list;
    }

    /**
     * Reads what toJson wrote. Returns null for text that does not parse or has no key.
     */
    public static RAccuCity from(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            // Without a fallback, optString gives an empty string for a missing name, so a missing
            // key and an empty key both end in null here.
            String key = obj.optString("key");
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            // toJson leaves out fields that were null, because putting a null value removes the
            // name from a JSONObject. The null fallbacks bring those fields back as null, not as
            // empty strings.
            RAccuCity city = new RAccuCity(key, obj.optString("localized_name", null));
            city.type = obj.optString("type", null);
            // Missing numbers read as 0, matching the defaults of a new object.
            city.rank = obj.optInt("rank");
            city.englishName = obj.optString("english_name", null);
            city.countryId = obj.optString("country_id", null);
            city.countryName = obj.optString("country_name", null);
            city.adminAreaId = obj.optString("admin_area_id", null);
            city.adminAreaName = obj.optString("admin_area_name", null);
            city.timeZoneName = obj.optString("time_zone_name", null);
            city.timeZoneCode = obj.optString("time_zone_code", null);
            city.gmtOffset = (float) obj.optDouble("gmt_offset", 0);
            city.latitude = (float) obj.optDouble("latitude", 0);
            city.longitude = (float) obj.optDouble("longitude", 0);
            // A city_type that names no constant makes valueOf throw IllegalArgumentException, and
            // the catch below turns that into a null result.
            city.cityType = CityType.valueOf(obj.optString("city_type", CityType.DEFAULT.name()));
            return city;
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    public static String toJson(RAccuCity city) {
        if (city == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject();
            // A null key is dropped by put, so the text has no key and from(String) later returns
            // null for it.
            obj.put("key", city.key);
            obj.put("localized_name", city.localizedName);
            obj.put("type", city.type);
            obj.put("rank", city.rank);
            obj.put("english_name", city.englishName);
            obj.put("country_id", city.countryId);
            obj.put("country_name", city.countryName);
            obj.put("admin_area_id", city.adminAreaId);
            obj.put("admin_area_name", city.adminAreaName);
            obj.put("time_zone_name", city.timeZoneName);
            obj.put("time_zone_code", city.timeZoneCode);
            // Floats are widened to double for put. A NaN or infinite value makes put throw
            // JSONException, and the method then returns null.
            obj.put("gmt_offset", (double) city.gmtOffset);
            obj.put("latitude", (double) city.latitude);
            obj.put("longitude", (double) city.longitude);
            obj.put("city_type", city.cityType == null ? CityType.DEFAULT.name() : city.cityType.name());
            return obj.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RAccuCity)) return false;
        // TextUtils.equals treats two null keys as equal, so all cities without a key equal each
        // other; hashCode gives them all 0 to stay consistent with that.
        return TextUtils.equals(key, ((RAccuCity) o).key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public String toString() {
        return "RAccuCity{" +
                "key='" + key + '\'' +
                ", localizedName='" + localizedName + '\'' +
                ", timeZoneName='" + timeZoneName + '\'' +
                ", cityType=" + cityType +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(type);
        dest.writeInt(rank);
        dest.writeString(localizedName);
        dest.writeString(englishName);
        dest.writeString(countryId);
        dest.writeString(countryName);
        dest.writeString(adminAreaId);
        dest.writeString(adminAreaName);
        dest.writeString(timeZoneName);
        dest.writeString(timeZoneCode);
        dest.writeFloat(gmtOffset);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        // A null cityType is written as DEFAULT, so the parcel always carries an ordinal that the
        // reading constructor can index.
        dest.writeInt((cityType == null ? CityType.DEFAULT : cityType).ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RAccuCity> CREATOR = new Creator<RAccuCity>() {
        @Override
        public RAccuCity createFromParcel(Parcel in) {
            return new RAccuCity(in);
        }

        @Override
        public RAccuCity[] newArray(int size) {
            return new RAccuCity[size];
        }
    };
}
