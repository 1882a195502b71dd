/*
 * Carries one half of a forecast day: icon number, short and long phrases, three probabilities and
 * the forecast wind. from copies the plain fields and converts the wind through
 * RAccuForecWind.from. The parcel methods write the six plain values and then the nested wind, and
 * the Parcel constructor reads them in that same order.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuDayWeather;

/**
 * Parcelable copy of AccuDayWeather.DayOrNight, one half of a forecast day.
 */
public class RDayNight implements Parcelable {
    public int icon;
    public String iconPhrase;
    public String longPhrase;
    public int precipitationProbability;
    public int rainProbability;
    public int snowProbability;
    public RAccuForecWind wind;

    public RDayNight() {
    }

    protected RDayNight(Parcel in) {
        icon = in.readInt();
        iconPhrase = in.readString();
        longPhrase = in.readString();
        // The three probabilities are ints read back to back. Reordering them on one side only
        // would swap their values without raising any error.
        precipitationProbability = in.readInt();
        rainProbability = in.readInt();
        snowProbability = in.readInt();
        // The wind is nested last and resolved with its own class loader; a null wind round-trips
        // as null.
        wind = in.readParcelable(RAccuForecWind.class.getClassLoader());
    }

    public static RDayNight from(AccuDayWeather.DayOrNight d) {
        if (d == null) {
            return null;
        }
        RDayNight r = new RDayNight();
        r.icon = d.icon;
        r.iconPhrase = d.iconPhrase;
        r.longPhrase = d.longPhrase;
        r.precipitationProbability = d.precipitationProbability;
        r.rainProbability = d.rainProbability;
        r.snowProbability = d.snowProbability;
        r.wind = RAccuForecWind.from(d.wind);
        return r;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(icon);
        dest.writeString(iconPhrase);
        dest.writeString(longPhrase);
        dest.writeInt(precipitationProbability);
        dest.writeInt(rainProbability);
        dest.writeInt(snowProbability);
        dest.writeParcelable(wind, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RDayNight> CREATOR = new Creator<RDayNight>() {
        @Override
        public RDayNight createFromParcel(Parcel in) {
            return new RDayNight(in);
        }

        @Override
        public RDayNight[] newArray(int size) {
            return new RDayNight[size];
        }
    };
}
