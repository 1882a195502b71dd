/*
 * Carries the arguments of an hourly-forecast request across a Parcel, including the hour count
 * and the metric flag. The protected constructor reads the fields in the same order writeToParcel
 * writes them. A new instance starts with mbIsDiskCache true, requestCode 2 and hourCount 0.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters of an hourly-forecast request. hourCount must be 1, 12, 24, 72, 120 or 240.
 * requestCode 1 reads the disk cache, 2 (the default) asks the network.
 */
public class RAccuHourlyParams implements Parcelable {
    public String mRequestTag;
    public String locationKey;
    /**
     * Stays 0 until set. The allowed counts are not checked in this class, so the caller must set
     * one of them.
     */
    public int hourCount;
    public boolean mbIsDiskCache = true;
    public boolean detail;
    public boolean metric;
    public int requestCode = 2;
    public String languageCode;

    public RAccuHourlyParams() {
    }

    protected RAccuHourlyParams(Parcel in) {
        mRequestTag = in.readString();
        locationKey = in.readString();
        hourCount = in.readInt();
        // The flags each take one byte, in the order disk cache, detail, metric, matching
        // writeToParcel. Any nonzero byte reads as true.
        mbIsDiskCache = in.readByte() != 0;
        detail = in.readByte() != 0;
        metric = in.readByte() != 0;
        requestCode = in.readInt();
        languageCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRequestTag);
        dest.writeString(locationKey);
        dest.writeInt(hourCount);
        dest.writeByte((byte) (mbIsDiskCache ? 1 : 0));
        dest.writeByte((byte) (detail ? 1 : 0));
        dest.writeByte((byte) (metric ? 1 : 0));
        dest.writeInt(requestCode);
        dest.writeString(languageCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RAccuHourlyParams> CREATOR = new Creator<RAccuHourlyParams>() {
        @Override
        public RAccuHourlyParams createFromParcel(Parcel in) {
            return new RAccuHourlyParams(in);
        }

        @Override
        public RAccuHourlyParams[] newArray(int size) {
            return new RAccuHourlyParams[size];
        }
    };
}
