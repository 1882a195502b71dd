/*
 * Copies current conditions out of an AccuCurrentWeather into a Parcelable holder. Each measured
 * value is handed to RAccuValueWrapper.from, or to RAccuWind.from for the wind. Nested values go
 * into the Parcel with writeParcelable and come back with readParcelable, so both sides must keep
 * the same order. A null nested value travels as null.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuCurrentWeather;

/**
 * Parcelable copy of the current conditions the app shows.
 */
public class RAccuCurrentWeather implements Parcelable {
    public String weatherText;
    public int weatherIcon;
    public boolean isDayTime;
    public RAccuValueWrapper temp;
    public int relativeHum;
    public RAccuWind wind;
    public RAccuValueWrapper windGustSpeed;
    /**
     * Spelled visibilty here; from fills it from the source's visibility field.
     */
    public RAccuValueWrapper visibilty;
    public RAccuValueWrapper pressure;

    public RAccuCurrentWeather() {
    }

    /**
     * Each nested read passes the class loader of its own type, so readParcelable can find that
     * type's CREATOR.
     */
    protected RAccuCurrentWeather(Parcel in) {
        weatherText = in.readString();
        weatherIcon = in.readInt();
        isDayTime = in.readByte() != 0;
        temp = in.readParcelable(RAccuValueWrapper.class.getClassLoader());
        relativeHum = in.readInt();
        wind = in.readParcelable(RAccuWind.class.getClassLoader());
        windGustSpeed = in.readParcelable(RAccuValueWrapper.class.getClassLoader());
        visibilty = in.readParcelable(RAccuValueWrapper.class.getClassLoader());
        pressure = in.readParcelable(RAccuValueWrapper.class.getClassLoader());
    }

    /**
     * Returns null for null input. Otherwise each nested field is whatever the matching from
     * method returns for the source value, and plain fields are copied as they are.
     */
    public static RAccuCurrentWeather from(AccuCurrentWeather w) {
        if (w == null) {
            return null;
        }
        RAccuCurrentWeather r = new RAccuCurrentWeather();
        r.weatherText = w.weatherText;
        r.weatherIcon = w.weatherIcon;
        r.isDayTime = w.isDayTime;
        r.temp = RAccuValueWrapper.from(w.temp);
        r.relativeHum = w.relativeHum;
        r.wind = RAccuWind.from(w.wind);
        r.windGustSpeed = RAccuValueWrapper.from(w.windGustSpeed);
        r.visibilty = RAccuValueWrapper.from(w.visibility);
        r.pressure = RAccuValueWrapper.from(w.pressure);
        return r;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(weatherText);
        dest.writeInt(weatherIcon);
        // isDayTime travels as a single byte, 1 or 0, and is read back as true for any nonzero
        // byte.
        dest.writeByte((byte) (isDayTime ? 1 : 0));
        dest.writeParcelable(temp, flags);
        dest.writeInt(relativeHum);
        dest.writeParcelable(wind, flags);
        dest.writeParcelable(windGustSpeed, flags);
        dest.writeParcelable(visibilty, flags);
        dest.writeParcelable(pressure, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RAccuCurrentWeather> CREATOR = new Creator<RAccuCurrentWeather>() {
        @Override
        public RAccuCurrentWeather createFromParcel(Parcel in) {
            return new RAccuCurrentWeather(in);
        }

        @Override
        public RAccuCurrentWeather[] newArray(int size) {
            return new RAccuCurrentWeather[size];
        }
    };
}
