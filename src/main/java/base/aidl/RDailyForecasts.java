/*
 * Bundles one forecast day into a parcelable tree: sun times, temperature range, air and pollen
 * readings, and the day half. from converts each part through the from method of that part's own
 * class. The list overload does this per day, so a whole forecast list becomes parcelable in one
 * call. writeToParcel nests these parts in a fixed order, and the Parcel constructor mirrors that
 * order.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuDayWeather;

/**
 * Parcelable copy of AccuDayWeather.DailyForecasts, one forecast day. epochDate is in
 * milliseconds.
 */
public class RDailyForecasts implements Parcelable {
    public long epochDate;
    public RSunMoon sun;
    public RTemperature temperature;
    public List<RAirAndPollen> airAndPollenList;
    public RDayNight day;

    public RDailyForecasts() {
    }

    protected RDailyForecasts(Parcel in) {
        epochDate = in.readLong();
        sun = in.readParcelable(RSunMoon.class.getClassLoader());
        temperature = in.readParcelable(RTemperature.class.getClassLoader());
        // The readings are a typed list, not a nested parcelable, so no class name is stored for
        // them. createTypedArrayList rebuilds each element with the RAirAndPollen CREATOR and
        // returns null when a null list was written.
        airAndPollenList = in.createTypedArrayList(RAirAndPollen.CREATOR);
        day = in.readParcelable(RDayNight.class.getClassLoader());
    }

    public static RDailyForecasts from(AccuDayWeather.DailyForecasts f) {
        if (f == null) {
            return null;
        }
        RDailyForecasts r = new RDailyForecasts();
        r.epochDate = f.epochDate;
        r.sun = RSunMoon.from(f.sun);
        r.temperature = RTemperature.from(f.temperature);
        r.airAndPollenList = RAirAndPollen.from(f.airAndPollenList);
        r.day = RDayNight.from(f.day);
        return r;
    }

    /**
     * Keeps the input's order and length; a null day inside the list stays null.
     */
    public static List<RDailyForecasts> from(List<AccuDayWeather.DailyForecasts> list) {
        if (list == null) {
            return null;
        }
        List<RDailyForecasts> result = new ArrayList<>();
        for (AccuDayWeather.DailyForecasts f : list) {
            result.add(from(f));
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(epochDate);
        dest.writeParcelable(sun, flags);
        dest.writeParcelable(temperature, flags);
        // writeTypedList writes the element count and each element's fields but no class names.
        // That is why the reader must name the RAirAndPollen CREATOR explicitly.
        dest.writeTypedList(airAndPollenList);
        dest.writeParcelable(day, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RDailyForecasts> CREATOR = new Creator<RDailyForecasts>() {
        @Override
        public RDailyForecasts createFromParcel(Parcel in) {
            return new RDailyForecasts(in);
        }

        @Override
        public RDailyForecasts[] newArray(int size) {
            return new RDailyForecasts[size];
        }
    };
}
