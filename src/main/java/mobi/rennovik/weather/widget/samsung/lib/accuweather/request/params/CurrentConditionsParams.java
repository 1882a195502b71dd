/*
 * Builds the current-conditions URL for one location key, throwing if the key is empty.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params;

import android.text.TextUtils;

public class CurrentConditionsParams extends BaseParams {
    private String locationKey;

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    @Override
    public String getUrl() {
        if (TextUtils.isEmpty(locationKey)) {
            throw new NullPointerException("AccuHourlyParams : locationKey can't be null !!!!");
        }

        // replace works on the path literal before concatenation. Key "12345" gives baseUrl +
        // "/currentconditions/v1/12345.json?" + query.
        return baseUrl() + "/currentconditions/v1/{locationKey}.json?"
                .replace("{locationKey}", locationKey) + buildQuery();
    }

    @Override
    public String getLocationKey() {
        return locationKey;
    }
}
