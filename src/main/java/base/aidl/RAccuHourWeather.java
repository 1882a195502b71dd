/*
 * Copies one hour of forecast into a Parcelable, with the temperature converted by
 * RAccuValue.from, and converts whole lists entry by entry. The Parcel constructor and
 * writeToParcel share one field order: time, icon, daylight byte, temperature, rain probability.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuHourWeather;

/**
 * Parcelable copy of one AccuHourWeather entry. epochDateTime is in milliseconds.
 */
public class RAccuHourWeather implements Parcelable {
    /**
     * Copied unchanged from the source; from does no unit conversion.
     */
    public long epochDateTime;
    public int weatherIcon;
    public boolean isDaylight;
    public RAccuValue temperature;
    public int rainProbability;

    public RAccuHourWeather() {
    }

    protected RAccuHourWeather(Parcel in) {
        epochDateTime = in.readLong();
        weatherIcon = in.readInt();
        isDaylight = in.readByte() != 0;
        temperature = in.readParcelable(RAccuValue.class.getClassLoader());
        rainProbability = in.readInt();
    }

    public static RAccuHourWeather from(AccuHourWeather h) {
        if (h == null) {
            return null;
        }
        RAccuHourWeather r = new RAccuHourWeather();
        r.epochDateTime = h.epochDateTime;
        r.weatherIcon = h.weatherIcon;
        r.isDaylight = h.isDaylight;
        r.temperature = RAccuValue.from(h.temperature);
        r.rainProbability = h.rainProbability;
        return r;
    }

    /**
     * Keeps size and order. A null entry stays a null entry, because from(AccuHourWeather) returns
     * null for it.
     */
    public static List<RAccuHourWeather> from(List<AccuHourWeather> list) {
        if (list == null) {
            return null;
        }
        List<RAccuHourWeather> result = new ArrayList<>();
        for (AccuHourWeather h : list) {
            result.add(from(h));
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(epochDateTime);
        dest.writeInt(weatherIcon);
        dest.writeByte((byte) (isDaylight ? 1 : 0));
        // The temperature may be null. writeParcelable then writes a null marker, which
        // readParcelable turns back into null.
        dest.writeParcelable(temperature, flags);
        dest.writeInt(rainProbability);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RAccuHourWeather> CREATOR = new Creator<RAccuHourWeather>() {
        @Override
        public RAccuHourWeather createFromParcel(Parcel in) {
            return new RAccuHourWeather(in);
        }

        @Override
        public RAccuHourWeather[] newArray(int size) {
            return new RAccuHourWeather[size];
        }
    };
}
