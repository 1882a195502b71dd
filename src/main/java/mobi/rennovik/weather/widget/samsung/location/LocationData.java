/*
 * Plain latitude and longitude pair copied from an Android Location. fromLocation returns null for
 * a null Location, and LocationProvider drops such results before notifying its callbacks.
 */
package mobi.rennovik.weather.widget.samsung.location;

import android.content.Context;
import android.location.Location;

public class LocationData {
    public double latitude;
    public double longitude;

    public static LocationData fromLocation(Context context, Location location) {
        if (location != null) {
            LocationData data = new LocationData();
            data.latitude = location.getLatitude();
            data.longitude = location.getLongitude();
            return data;
        }
        return null;
    }

}
