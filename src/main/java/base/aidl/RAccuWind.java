/*
 * Turns a current-conditions wind into a parcelable pair. The speed goes through
 * RAccuValueWrapper.from, which converts both unit systems, and the direction goes through
 * RAccuWindDirection.from. The parcel form nests both objects, speed first, so the whole tree is
 * written and rebuilt in one call.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuWind;

/**
 * Parcelable copy of AccuWind, the current-conditions wind: speed in both unit systems and the
 * direction.
 */
public class RAccuWind implements Parcelable {
    public RAccuValueWrapper speedValueWrapper;
    public RAccuWindDirection directionValue;

    public RAccuWind() {
    }

    protected RAccuWind(Parcel in) {
        // Must follow the order used in writeToParcel, speed then direction. Otherwise each nested
        // object is rebuilt into the wrong field.
        speedValueWrapper = in.readParcelable(RAccuValueWrapper.class.getClassLoader());
        directionValue = in.readParcelable(RAccuWindDirection.class.getClassLoader());
    }

    public static RAccuWind from(AccuWind w) {
        if (w == null) {
            return null;
        }
        RAccuWind r = new RAccuWind();
        r.speedValueWrapper = RAccuValueWrapper.from(w.speed);
        r.directionValue = RAccuWindDirection.from(w.direction);
        return r;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(speedValueWrapper, flags);
        dest.writeParcelable(directionValue, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RAccuWind> CREATOR = new Creator<RAccuWind>() {
        @Override
        public RAccuWind createFromParcel(Parcel in) {
            return new RAccuWind(in);
        }

        @Override
        public RAccuWind[] newArray(int size) {
            return new RAccuWind[size];
        }
    };
}
