/*
 * Carries a day's temperature range as two RAccuValue objects. from converts each bound through
 * RAccuValue.from, so either bound may be null on its own. The parcel methods nest minimum before
 * maximum with writeParcelable.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuDayWeather;

/**
 * Parcelable copy of AccuDayWeather.Temperature: a day's low and high.
 */
public class RTemperature implements Parcelable {
    public RAccuValue minimum;
    public RAccuValue maximum;

    public RTemperature() {
    }

    protected RTemperature(Parcel in) {
        // Both fields are RAccuValue, so reading them out of write order would silently swap low
        // and high rather than fail.
        minimum = in.readParcelable(RAccuValue.class.getClassLoader());
        maximum = in.readParcelable(RAccuValue.class.getClassLoader());
    }

    public static RTemperature from(AccuDayWeather.Temperature t) {
        if (t == null) {
            return null;
        }
        RTemperature r = new RTemperature();
        // A null bound in the source stays null here; no default is filled in.
        r.minimum = RAccuValue.from(t.minimum);
        r.maximum = RAccuValue.from(t.maximum);
        return r;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(minimum, flags);
        dest.writeParcelable(maximum, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RTemperature> CREATOR = new Creator<RTemperature>() {
        @Override
        public RTemperature createFromParcel(Parcel in) {
            return new RTemperature(in);
        }

        @Override
        public RTemperature[] newArray(int size) {
            return new RTemperature[size];
        }
    };
}
