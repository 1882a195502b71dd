/*
 * Builds the top-cities URL for a group size of 50, 100 or 150. The size is checked when the URL
 * is built.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params;

public class TopCitiesParams extends BaseParams {
    private int group;  // one of 50, 100, 150

    private void validateGroup(int group) {
        if (!(group == 50 || group == 100 || group == 150)) {
            throw new UnsupportedOperationException("alias must in { 50, 100, 150}");
        }
    }

    public void setGroup(int g) {
        this.group = g;
    }

    @Override
    public String getUrl() {
        // group starts at 0, so setGroup must be called first, or this throws. For example, a
        // group of 100 gives "/locations/v1/topcities/100.json?" followed by the query.
        validateGroup(this.group);

        String url = baseUrl() + "/locations/v1/topcities/{group}.json?";
        if (group < 50) {
            return url.replace("{group}", "50") + buildQuery();
        } else {
            return url.replace("{group}", group + "") + buildQuery();
        }
    }
}
