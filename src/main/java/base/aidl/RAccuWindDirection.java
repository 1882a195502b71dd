/*
 * Carries a wind direction as degrees plus two text forms, one localized and one in English,
 * across process boundaries. from copies the nested AccuWind.AccuWindDirection field by field and
 * returns null for a null source. The Parcel constructor reads the float and the two strings in
 * exactly the order writeToParcel writes them.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuWind;

/**
 * Parcelable copy of AccuWind.AccuWindDirection.
 */
public class RAccuWindDirection implements Parcelable {
    public float degrees;
    public String localized;
    public String english;

    public RAccuWindDirection() {
    }

    protected RAccuWindDirection(Parcel in) {
        degrees = in.readFloat();
        localized = in.readString();
        english = in.readString();
    }

    public static RAccuWindDirection from(AccuWind.AccuWindDirection d) {
        if (d == null) {
            return null;
        }
        RAccuWindDirection r = new RAccuWindDirection();
        r.degrees = d.degrees;
        r.localized = d.localized;
        r.english = d.english;
        return r;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(degrees);
        // localized is written before english. Both are strings, so changing the order on one side
        // only would silently swap the two texts rather than fail.
        dest.writeString(localized);
        dest.writeString(english);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RAccuWindDirection> CREATOR = new Creator<RAccuWindDirection>() {
        @Override
        public RAccuWindDirection createFromParcel(Parcel in) {
            return new RAccuWindDirection(in);
        }

        @Override
        public RAccuWindDirection[] newArray(int size) {
            return new RAccuWindDirection[size];
        }
    };
}
