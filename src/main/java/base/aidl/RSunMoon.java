/*
 * Carries a rise time and a set time as two longs. from copies them from AccuDayWeather.SunMoon,
 * or returns null for a null source. The parcel methods write and read rise before set.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuDayWeather;

/**
 * Parcelable copy of AccuDayWeather.SunMoon: rise and set times in milliseconds.
 */
public class RSunMoon implements Parcelable {
    public long epochRise;
    public long epochSet;

    public RSunMoon() {
    }

    protected RSunMoon(Parcel in) {
        epochRise = in.readLong();
        // Both fields are longs, so reading them in the wrong order would exchange rise and set
        // with no error.
        epochSet = in.readLong();
    }

    public static RSunMoon from(AccuDayWeather.SunMoon s) {
        if (s == null) {
            return null;
        }
        RSunMoon r = new RSunMoon();
        r.epochRise = s.epochRise;
        r.epochSet = s.epochSet;
        return r;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(epochRise);
        dest.writeLong(epochSet);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RSunMoon> CREATOR = new Creator<RSunMoon>() {
        @Override
        public RSunMoon createFromParcel(Parcel in) {
            return new RSunMoon(in);
        }

        @Override
        public RSunMoon[] newArray(int size) {
            return new RSunMoon[size];
        }
    };
}
