/*
 * Converts a forecast wind into a speed and a direction, each through its own from method. Both
 * are passed through a Parcel as nested Parcelables.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuForecWind;

/**
 * Parcelable copy of AccuForecWind, the forecast wind: a single-unit speed and the direction.
 */
public class RAccuForecWind implements Parcelable {
    public RAccuValue speed;
    public RAccuWindDirection direction;

    public RAccuForecWind() {
    }

    /**
     * Speed is read before direction, matching writeToParcel. Each read uses its own type's class
     * loader to find the CREATOR.
     */
    protected RAccuForecWind(Parcel in) {
        speed = in.readParcelable(RAccuValue.class.getClassLoader());
        direction = in.readParcelable(RAccuWindDirection.class.getClassLoader());
    }

    /**
     * Null input gives null. A wind that is present always gives an object, even when both nested
     * conversions give null.
     */
    public static RAccuForecWind from(AccuForecWind w) {
        if (w == null) {
            return null;
        }
        RAccuForecWind r = new RAccuForecWind();
        r.speed = RAccuValue.from(w.speed);
        r.direction = RAccuWindDirection.from(w.direction);
        return r;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(speed, flags);
        dest.writeParcelable(direction, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RAccuForecWind> CREATOR = new Creator<RAccuForecWind>() {
        @Override
        public RAccuForecWind createFromParcel(Parcel in) {
            return new RAccuForecWind(in);
        }

        @Override
        public RAccuForecWind[] newArray(int size) {
            return new RAccuForecWind[size];
        }
    };
}
