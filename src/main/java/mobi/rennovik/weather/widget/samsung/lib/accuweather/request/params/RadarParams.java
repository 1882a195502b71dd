/*
 * Builds the radar imagery URL from a location key and one of three fixed resolutions.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params;

import android.text.TextUtils;

public class RadarParams extends BaseParams {
    private String locationKey;
    private String resolution; //必须是 480x480 | 640x480 | 1024x1024

    {
        // The resolution starts empty, so getUrl throws until setResolution has succeeded.
        resolution = "";
    }

    public void setResolution(int width, int height) {
        // Unlike the day and hour counts elsewhere, this check runs in the setter. A rejected pair
        // leaves the previous resolution in place. For example, 640 by 480 is stored as "640x480".
        if (!((width == 480 && height == 480) || (width == 640 && height == 480) || (width == 1024 && height == 1024)))
            throw new UnsupportedOperationException("{width x height} in {480x480, 640x480, 1024x1024}");
        this.resolution = width + "x" + height;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    @Override
    public String getUrl() {
        if (TextUtils.isEmpty(locationKey)) {
            throw new NullPointerException("AccuRadarParams : locationKey can't be null !!!!");
        }
        if (TextUtils.isEmpty(this.resolution)) {
            throw new UnsupportedOperationException("mResolution can not be null !! ");
        }

        // Resolution 640x480 with key "12345" gives "/imagery/v1/maps/radsat/640x480/12345.json?"
        // followed by the query. The location key is not returned by getLocationKey, which stays
        // null from the base class.
        return baseUrl() + "/imagery/v1/maps/radsat/{resolution}/{locationkey}.json?"
                .replace("{resolution}", this.resolution)
                .replace("{locationkey}", locationKey) + buildQuery();
    }


}
