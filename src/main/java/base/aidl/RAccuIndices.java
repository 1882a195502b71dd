/*
 * Copies one index reading into a Parcelable and converts whole lists entry by entry. isValide
 * decides whether a reading has enough text to display. The Parcel constructor and writeToParcel
 * share one field order: name, id, value, category, category value, text.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuIndices;

/**
 * Parcelable copy of one AccuIndices reading.
 */
public class RAccuIndices implements Parcelable {
    public String name;
    public int id;
    public float value;
    public String category;
    public float categoryValue;
    public String text;

    public RAccuIndices() {
    }

    protected RAccuIndices(Parcel in) {
        name = in.readString();
        id = in.readInt();
        // The two floats are value, then categoryValue; the same order is kept in writeToParcel.
        value = in.readFloat();
        category = in.readString();
        categoryValue = in.readFloat();
        text = in.readString();
    }

    /**
     * True when the reading has the name and text a tip row shows.
     */
    public boolean isValide() {
        // Needs both name and text to be non-null and non-empty; id, value and category play no
        // part.
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(text);
    }

    /**
     * Returns null for null input; every field is copied unchanged.
     */
    public static RAccuIndices from(AccuIndices i) {
        if (i == null) {
            return null;
        }
        RAccuIndices r = new RAccuIndices();
        r.name = i.name;
        r.id = i.id;
        r.value = i.value;
        r.category = i.category;
        r.categoryValue = i.categoryValue;
        r.text = i.text;
        return r;
    }

    /**
     * Keeps size and order, and null entries stay null. Callers filtering with isValide must check
     * for null first.
     */
    public static List<RAccuIndices> from(List<AccuIndices> list) {
        if (list == null) {
            return null;
        }
        List<RAccuIndices> result = new ArrayList<>();
        for (AccuIndices i : list) {
            result.add(from(i));
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeFloat(value);
        dest.writeString(category);
        dest.writeFloat(categoryValue);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RAccuIndices> CREATOR = new Creator<RAccuIndices>() {
        @Override
        public RAccuIndices createFromParcel(Parcel in) {
            return new RAccuIndices(in);
        }

        @Override
        public RAccuIndices[] newArray(int size) {
            return new RAccuIndices[size];
        }
    };
}
