/*
 * Builds the daily-forecast URL from a day count and a location key. Both are checked only when
 * getUrl runs, so the setters accept any value.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params;

import android.text.TextUtils;

public class DailyParams extends BaseParams {
    private String locationKey;
    private int dayCount;

    private void validateDayCount(int numberDay) {
        if (!(numberDay == 1 || numberDay == 5 || numberDay == 10 || numberDay == 15 || numberDay == 25 || numberDay == 45)) {
            throw new UnsupportedOperationException("day count must in { 1,5,10,15,25,45 }");
        }
    }

    public void setDayCount(int day) {
        this.dayCount = day;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public void setMetric(boolean isMetric) {
        this.params.put("metric", "" + isMetric);
    }

    @Override
    public String getUrl() {
        // dayCount starts at 0, which fails this check, so a day count must be set before getUrl
        // or toString is called. The day count is checked before the location key.
        validateDayCount(this.dayCount);
        if (TextUtils.isEmpty(locationKey)) {
            throw new NullPointerException("AccuDailyParams : locationKey can't be null !!!!");
        }

        // A day count of 5 with key "12345" gives "/forecasts/v1/daily/5day/12345.json?" followed
        // by the query.
        return baseUrl() + "/forecasts/v1/daily/{day_count}day/{locationkey}.json?"
                .replace("{day_count}", this.dayCount + "")
                .replace("{locationkey}", locationKey + "")
                + buildQuery();
    }

    @Override
    public String getLocationKey() {
        return this.locationKey;
    }
}
