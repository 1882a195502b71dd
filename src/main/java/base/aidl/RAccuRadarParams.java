/*
 * Carries the arguments of a radar request across a Parcel. It has two cache flags,
 * mbUseVolleyCache (false at start) and mbIsDiskCache (true at start). A new instance also starts
 * with requestCode 2 and a size of 0 by 0, so the caller must set one of the allowed sizes.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters of a radar request. width x height must be 480x480, 640x480 or 1024x1024.
 */
public class RAccuRadarParams implements Parcelable {
    public String mRequestTag;
    public String locationKey;
    /**
     * Width and height are not checked against the allowed pairs here.
     */
    public int width;
    public int height;
    public boolean mbUseVolleyCache;
    public boolean mbIsDiskCache = true;
    public int requestCode = 2;
    public String languageCode;

    public RAccuRadarParams() {
    }

    protected RAccuRadarParams(Parcel in) {
        mRequestTag = in.readString();
        locationKey = in.readString();
        width = in.readInt();
        height = in.readInt();
        // mbUseVolleyCache comes before mbIsDiskCache on both sides. Swapping them on one side
        // would exchange the two flags.
        mbUseVolleyCache = in.readByte() != 0;
        mbIsDiskCache = in.readByte() != 0;
        requestCode = in.readInt();
        languageCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRequestTag);
        dest.writeString(locationKey);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (mbUseVolleyCache ? 1 : 0));
        dest.writeByte((byte) (mbIsDiskCache ? 1 : 0));
        dest.writeInt(requestCode);
        dest.writeString(languageCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RAccuRadarParams> CREATOR = new Creator<RAccuRadarParams>() {
        @Override
        public RAccuRadarParams createFromParcel(Parcel in) {
            return new RAccuRadarParams(in);
        }

        @Override
        public RAccuRadarParams[] newArray(int size) {
            return new RAccuRadarParams[size];
        }
    };
}
