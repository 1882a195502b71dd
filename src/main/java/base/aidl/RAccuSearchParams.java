/*
 * Carries the arguments of a city search by name across a Parcel: the search word, optional
 * country and admin codes, an alias mode and a result offset. The protected constructor reads the
 * fields in the same order writeToParcel writes them. A new instance starts with requestCode 2,
 * offset 0 and every string null.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters of a city search by name. alias must be "Never" or "Always".
 */
public class RAccuSearchParams implements Parcelable {
    public String mRequestTag;
    public String searchWord;
    public boolean detail;
    public String countryCode;
    public String adminCode;
    /**
     * Not checked against the allowed values here; a null alias travels as null.
     */
    public String alias;
    /**
     * Starts at 0 and is sent as is.
     */
    public int offset;
    public int requestCode = 2;
    public String languageCode;

    public RAccuSearchParams() {
    }

    protected RAccuSearchParams(Parcel in) {
        mRequestTag = in.readString();
        searchWord = in.readString();
        detail = in.readByte() != 0;
        countryCode = in.readString();
        adminCode = in.readString();
        alias = in.readString();
        // offset and requestCode are adjacent ints; swapping their writes would exchange them
        // silently.
        offset = in.readInt();
        requestCode = in.readInt();
        languageCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRequestTag);
        dest.writeString(searchWord);
        dest.writeByte((byte) (detail ? 1 : 0));
        dest.writeString(countryCode);
        dest.writeString(adminCode);
        dest.writeString(alias);
        dest.writeInt(offset);
        dest.writeInt(requestCode);
        dest.writeString(languageCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RAccuSearchParams> CREATOR = new Creator<RAccuSearchParams>() {
        @Override
        public RAccuSearchParams createFromParcel(Parcel in) {
            return new RAccuSearchParams(in);
        }

        @Override
        public RAccuSearchParams[] newArray(int size) {
            return new RAccuSearchParams[size];
        }
    };
}
