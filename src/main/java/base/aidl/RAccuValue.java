/*
 * Holds one measured number with its unit text and unit type in a form that can cross a Binder
 * call. from copies an AccuValue field by field. writeToParcel writes value, unit and unitType,
 * and the Parcel constructor reads them back in that same order, which any added field must keep.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuValue;

/**
 * Parcelable copy of AccuValue: one value with its unit.
 */
public class RAccuValue implements Parcelable {
    public float value;
    public String unit;
    public int unitType;

    public RAccuValue() {
    }

    protected RAccuValue(Parcel in) {
        value = in.readFloat();
        unit = in.readString();
        unitType = in.readInt();
    }

    public static RAccuValue from(AccuValue v) {
        // A null source gives null, so callers can pass optional values straight through without
        // checking them first.
        if (v == null) {
            return null;
        }
        RAccuValue r = new RAccuValue();
        r.value = v.value;
        r.unit = v.unit;
        r.unitType = v.unitType;
        return r;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(value);
        dest.writeString(unit);
        dest.writeInt(unitType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RAccuValue> CREATOR = new Creator<RAccuValue>() {
        @Override
        public RAccuValue createFromParcel(Parcel in) {
            return new RAccuValue(in);
        }

        @Override
        public RAccuValue[] newArray(int size) {
            return new RAccuValue[size];
        }
    };
}
