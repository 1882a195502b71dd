/*
 * Builds the daily indices URL. The path shape depends on whether a single index id has been set.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params;

import android.text.TextUtils;

public class IndicesParams extends BaseParams {
    private String locationKey;
    private int dayCount;
    private int groupId;
    private int indexId;
    {
        // A value of -1 marks no index or group, and dayCount starts at a valid 1, so only the
        // location key is required.
        groupId = -1; //不合法的索引参数
        dayCount = 1;
        indexId = -1;
    }

    public void setDayCount(int dayCount) {
        // Only 1, 5, 10 or 15 are accepted. Any other value throws from this setter and is not
        // kept.
        if (!(dayCount == 1 || dayCount == 5 || dayCount == 10 || dayCount == 15)) {
            throw new UnsupportedOperationException("day count must in { 1,5,10,15}");
        }
        this.dayCount = dayCount;
    }

    public void setIndexId(int index) {
        this.indexId = index;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    @Override
    public String getUrl() {
        if (TextUtils.isEmpty(getLocationKey())) {
            throw new NullPointerException("AccuHourlyParams : locationKey can't be null !!!!");
        }
        String url = baseUrl() + "/indices/v1/daily/{day_count}day/{locationKey}/{index}/{group_id}.json?"
                .replace("{locationKey}", locationKey)
                .replace("{day_count}", dayCount + "");
        // With no index id set, "/{index}" and "/{group_id}.json" are both removed, and ".json"
        // goes with them. Key "12345" then gives "/indices/v1/daily/1day/12345?". With index 7,
        // the result is "/indices/v1/daily/1day/12345/7?".
        if (indexId == -1) {
            if (groupId == -1)
                url = url.replace("/{index}", "").replace("/{group_id}.json", "");
            else
                url = url.replace("/{index}", "/groups").replace("/{group_id}.json", "/" + groupId + ".json");
        } else {
            url = url.replace("/{index}", "/" + indexId).replace("/{group_id}.json", "");
        }

        return url + buildQuery();
    }

    @Override
    public String getLocationKey() {
        return this.locationKey;
    }
}
