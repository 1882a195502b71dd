/*
 * Carries the settings of a top-cities request across a process boundary. The default constructor
 * and the public fields build it, writeToParcel flattens it, and CREATOR rebuilds it through the
 * protected Parcel constructor. Both sides must write and read the five fields in the same order,
 * starting with the tag.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters of a top-cities request. cityCount must be 50, 100 or 150.
 */
public class RAccuTopCityParams implements Parcelable {
    public String mRequestTag;
    public int cityCount;
    public boolean detail;
    /**
     * Defaults to 2 for an object built here; a copy rebuilt from a parcel takes whatever value
     * the sender wrote instead.
     */
    public int requestCode = 2;
    public String languageCode;

    public RAccuTopCityParams() {
    }

    protected RAccuTopCityParams(Parcel in) {
        mRequestTag = in.readString();
        cityCount = in.readInt();
        // The boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        detail = in.readByte() != 0;
        requestCode = in.readInt();
        languageCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRequestTag);
        dest.writeInt(cityCount);
        dest.writeByte((byte) (detail ? 1 : 0));
        dest.writeInt(requestCode);
        dest.writeString(languageCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RAccuTopCityParams> CREATOR = new Creator<RAccuTopCityParams>() {
        @Override
        public RAccuTopCityParams createFromParcel(Parcel in) {
            return new RAccuTopCityParams(in);
        }

        @Override
        public RAccuTopCityParams[] newArray(int size) {
            return new RAccuTopCityParams[size];
        }
    };
}
