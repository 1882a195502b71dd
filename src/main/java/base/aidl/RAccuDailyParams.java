/*
 * Carries the arguments of a daily-forecast request across a Parcel, including the day count and
 * the metric flag. The protected constructor reads the fields in the same order writeToParcel
 * writes them. A new instance starts with mbIsDiskCache true, requestCode 2 and dayCount 0.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters of a daily-forecast request.
 * requestCode 1 reads the disk cache, 2 (the default) asks the network.
 */
public class RAccuDailyParams implements Parcelable {
    public String mRequestTag;
    public String locationKey;
    /**
     * Stays 0 until set; nothing here checks its range.
     */
    public int dayCount;
    public boolean mbIsDiskCache = true;
    public boolean detail;
    public boolean metric;
    public int requestCode = 2;
    public String languageCode;

    public RAccuDailyParams() {
    }

    protected RAccuDailyParams(Parcel in) {
        mRequestTag = in.readString();
        locationKey = in.readString();
        dayCount = in.readInt();
        // The three flags each take one byte, in the order disk cache, detail, metric. Swapping
        // two of them on one side silently swaps their values.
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
        dest.writeInt(dayCount);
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

    public static final Creator<RAccuDailyParams> CREATOR = new Creator<RAccuDailyParams>() {
        @Override
        public RAccuDailyParams createFromParcel(Parcel in) {
            return new RAccuDailyParams(in);
        }

        @Override
        public RAccuDailyParams[] newArray(int size) {
            return new RAccuDailyParams[size];
        }
    };
}
