/*
 * Carries one named air or pollen reading with an integer value. The single-object from copies
 * name and value, and the list overload maps each element through it, keeping order and size. The
 * parcel methods write name, then value.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuDayWeather;

/**
 * Parcelable copy of AccuDayWeather.AirAndPollen, e.g. name "UVIndex" with its value.
 */
public class RAirAndPollen implements Parcelable {
    public String name;
    public int value;

    public RAirAndPollen() {
    }

    protected RAirAndPollen(Parcel in) {
        name = in.readString();
        value = in.readInt();
    }

    public static RAirAndPollen from(AccuDayWeather.AirAndPollen a) {
        if (a == null) {
            return null;
        }
        RAirAndPollen r = new RAirAndPollen();
        r.name = a.name;
        r.value = a.value;
        return r;
    }

    public static List<RAirAndPollen> from(List<AccuDayWeather.AirAndPollen> list) {
        // A null list gives null rather than an empty list. RDailyForecasts keeps that null and
        // later writes it as a null typed list.
        if (list == null) {
            return null;
        }
        List<RAirAndPollen> result = new ArrayList<>();
        for (AccuDayWeather.AirAndPollen a : list) {
            // A null element becomes a null entry, so the result may hold nulls. writeTypedList
            // writes such entries as empty markers, and they read back as null.
            result.add(from(a));
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RAirAndPollen> CREATOR = new Creator<RAirAndPollen>() {
        @Override
        public RAirAndPollen createFromParcel(Parcel in) {
            return new RAirAndPollen(in);
        }

        @Override
        public RAirAndPollen[] newArray(int size) {
            return new RAirAndPollen[size];
        }
    };
}
