/*
 * Carries the arguments of an indices request across a Parcel. Unlike the other request params
 * here, it has no request tag and no disk-cache flag. A new instance starts with dayCount 1,
 * indexId -1, requestCode 2 and mbUseVolleyCache false.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters of an indices request. dayCount must be 1, 5, 10 or 15; indexId -1 asks for all indices.
 */
public class RAccuIndicesParams implements Parcelable {
    public String locationKey;
    /**
     * Defaults to 1, one of the allowed counts; no other value is checked here.
     */
    public int dayCount = 1;
    public int indexId = -1;
    public boolean detail;
    public boolean mbUseVolleyCache;
    public int requestCode = 2;
    public String languageCode;

    public RAccuIndicesParams() {
    }

    protected RAccuIndicesParams(Parcel in) {
        locationKey = in.readString();
        dayCount = in.readInt();
        indexId = in.readInt();
        detail = in.readByte() != 0;
        // The detail and cache flags are one byte each, in the same order as writeToParcel;
        // swapping them on one side swaps their values.
        mbUseVolleyCache = in.readByte() != 0;
        requestCode = in.readInt();
        languageCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(locationKey);
        dest.writeInt(dayCount);
        dest.writeInt(indexId);
        dest.writeByte((byte) (detail ? 1 : 0));
        dest.writeByte((byte) (mbUseVolleyCache ? 1 : 0));
        dest.writeInt(requestCode);
        dest.writeString(languageCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RAccuIndicesParams> CREATOR = new Creator<RAccuIndicesParams>() {
        @Override
        public RAccuIndicesParams createFromParcel(Parcel in) {
            return new RAccuIndicesParams(in);
        }

        @Override
        public RAccuIndicesParams[] newArray(int size) {
            return new RAccuIndicesParams[size];
        }
    };
}
