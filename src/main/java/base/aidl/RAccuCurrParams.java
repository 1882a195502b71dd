/*
 * Carries the arguments of a current-conditions request across a Parcel. The protected constructor
 * reads the fields in the same order writeToParcel writes them, with each boolean as one byte. A
 * new instance starts with mbIsDiskCache true, requestCode 2 and every other field at its default.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters of a current-conditions request.
 * requestCode 1 reads the disk cache, 2 (the default) asks the network.
 */
public class RAccuCurrParams implements Parcelable {
    public String mRequestTag;
    public String locationKey;
    /**
     * True unless the caller turns it off; it is sent as byte 1 or 0.
     */
    public boolean mbIsDiskCache = true;
    public boolean detail;
    public boolean needPhotos;
    public int requestCode = 2;
    public String languageCode;

    public RAccuCurrParams() {
    }

    protected RAccuCurrParams(Parcel in) {
        mRequestTag = in.readString();
        locationKey = in.readString();
        // Any nonzero byte reads as true, and writeToParcel only ever writes 1 or 0.
        mbIsDiskCache = in.readByte() != 0;
        detail = in.readByte() != 0;
        needPhotos = in.readByte() != 0;
        requestCode = in.readInt();
        languageCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRequestTag);
        dest.writeString(locationKey);
        // The three flags go out in the order disk cache, detail, photos; swapping two on one side
        // swaps their values.
        dest.writeByte((byte) (mbIsDiskCache ? 1 : 0));
        dest.writeByte((byte) (detail ? 1 : 0));
        dest.writeByte((byte) (needPhotos ? 1 : 0));
        dest.writeInt(requestCode);
        dest.writeString(languageCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RAccuCurrParams> CREATOR = new Creator<RAccuCurrParams>() {
        @Override
        public RAccuCurrParams createFromParcel(Parcel in) {
            return new RAccuCurrParams(in);
        }

        @Override
        public RAccuCurrParams[] newArray(int size) {
            return new RAccuCurrParams[size];
        }
    };
}
