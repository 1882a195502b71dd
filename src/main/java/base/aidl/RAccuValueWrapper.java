/*
 * Pairs the metric and imperial RAccuValue of one measure for transport. from converts each side
 * through RAccuValue.from. The parcel methods nest each side with writeParcelable and
 * readParcelable, metric before imperial.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuValueWrapper;

/**
 * Parcelable copy of AccuValueWrapper: the metric and imperial forms of one measure; either side
 * may be null.
 */
public class RAccuValueWrapper implements Parcelable {
    public RAccuValue metricValue;
    public RAccuValue imperialValue;

    public RAccuValueWrapper() {
    }

    protected RAccuValueWrapper(Parcel in) {
        // readParcelable uses the RAccuValue class loader to resolve the class name that
        // writeParcelable stored. A side that was null is written as a null marker and comes back
        // as null.
        metricValue = in.readParcelable(RAccuValue.class.getClassLoader());
        imperialValue = in.readParcelable(RAccuValue.class.getClassLoader());
    }

    public static RAccuValueWrapper from(AccuValueWrapper w) {
        if (w == null) {
            return null;
        }
        RAccuValueWrapper r = new RAccuValueWrapper();
        // Each side is converted separately, so a missing imperial value leaves only that field
        // null.
        r.metricValue = RAccuValue.from(w.metricValue);
        r.imperialValue = RAccuValue.from(w.imperialValue);
        return r;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(metricValue, flags);
        dest.writeParcelable(imperialValue, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RAccuValueWrapper> CREATOR = new Creator<RAccuValueWrapper>() {
        @Override
        public RAccuValueWrapper createFromParcel(Parcel in) {
            return new RAccuValueWrapper(in);
        }

        @Override
        public RAccuValueWrapper[] newArray(int size) {
            return new RAccuValueWrapper[size];
        }
    };
}
