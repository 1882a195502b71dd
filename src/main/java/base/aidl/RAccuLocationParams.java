/*
 * Carries a city-by-position request across a Parcel, with the coordinates as floats. A new
 * instance starts at latitude 0, longitude 0 and requestCode 2. The reading constructor and
 * writeToParcel must keep one field order.
 */
package base.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters of a city-by-position request.
 */
public class RAccuLocationParams implements Parcelable {
    public String mRequestTag;
    public float latitude;
    public float longitude;
    public int requestCode = 2;
    public String languageCode;

    public RAccuLocationParams() {
    }

    protected RAccuLocationParams(Parcel in) {
        mRequestTag = in.readString();
        // Latitude comes before longitude on both sides. Swapping one side would swap the
        // coordinates without any error.
        latitude = in.readFloat();
        longitude = in.readFloat();
        requestCode = in.readInt();
        languageCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRequestTag);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeInt(requestCode);
        dest.writeString(languageCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RAccuLocationParams> CREATOR = new Creator<RAccuLocationParams>() {
        @Override
        public RAccuLocationParams createFromParcel(Parcel in) {
            return new RAccuLocationParams(in);
        }

        @Override
        public RAccuLocationParams[] newArray(int size) {
            return new RAccuLocationParams[size];
        }
    };
}
