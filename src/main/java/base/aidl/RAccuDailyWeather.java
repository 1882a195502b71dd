/*
 * Wraps the list of forecast days built by RDailyForecasts.from and moves it through a Parcel as a
 * typed list, which the constructor rebuilds with RDailyForecasts.CREATOR.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuDayWeather;

/**
 * Parcelable copy of AccuDayWeather: the forecast days.
 */
public class RAccuDailyWeather implements Parcelable {
    public List<RDailyForecasts> dailyForecasts;

    public RAccuDailyWeather() {
    }

    protected RAccuDailyWeather(Parcel in) {
        // createTypedArrayList returns null when writeTypedList was given a null list, so a null
        // dailyForecasts survives the round trip.
        dailyForecasts = in.createTypedArrayList(RDailyForecasts.CREATOR);
    }

    /**
     * Null input gives null. Otherwise the list is whatever RDailyForecasts.from returns for the
     * source days.
     */
    public static RAccuDailyWeather from(AccuDayWeather w) {
        if (w == null) {
            return null;
        }
        RAccuDailyWeather r = new RAccuDailyWeather();
        r.dailyForecasts = RDailyForecasts.from(w.dailyForecasts);
        return r;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(dailyForecasts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RAccuDailyWeather> CREATOR = new Creator<RAccuDailyWeather>() {
        @Override
        public RAccuDailyWeather createFromParcel(Parcel in) {
            return new RAccuDailyWeather(in);
        }

        @Override
        public RAccuDailyWeather[] newArray(int size) {
            return new RAccuDailyWeather[size];
        }
    };
}
