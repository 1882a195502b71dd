/*
 * Builds the hourly-forecast URL from an hour count and a location key. Both are validated only
 * inside getUrl.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params;

import android.text.TextUtils;

public class HourlyParams extends BaseParams {
    private String locationKey;
    private int hourCount;  //小时天气类型

    private void validateHourCount(int numberHour) {
        if (!(numberHour == 1 || numberHour == 12 || numberHour == 24 || numberHour == 72 || numberHour == 120 || numberHour == 240)) {
            throw new UnsupportedOperationException("day count must in { 1,12,24,72,120,240 }");
        }
    }

    public void setHourCount(int hour) {
        this.hourCount = hour;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public void setMetric(boolean isMetric) {
        this.params.put("metric", "" + isMetric);
    }

    @Override
    public String getUrl() {
        // hourCount starts at 0 and fails this check until setHourCount supplies one of the listed
        // values. That applies to toString too, because it calls getUrl.
        validateHourCount(this.hourCount);
        if (TextUtils.isEmpty(locationKey)) {
            throw new NullPointerException("AccuHourlyParams : locationKey can't be null !!!!");
        }

        // 12 hours with key "12345" gives "/forecasts/v1/hourly/12hour/12345.json?" followed by
        // the query.
        return baseUrl() + "/forecasts/v1/hourly/{hour_count}hour/{locationKey}.json?"
                .replace("{hour_count}", this.hourCount + "")
                .replace("{locationKey}", locationKey + "")
                + buildQuery();
    }

    @Override
    public String getLocationKey() {
        return this.locationKey;
    }

}
