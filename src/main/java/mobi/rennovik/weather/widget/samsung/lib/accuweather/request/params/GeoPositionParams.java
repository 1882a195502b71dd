/*
 * Builds the geoposition city lookup URL, with the coordinates as the q parameter.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params;

public class GeoPositionParams extends BaseParams {
    //"apikey={apikey}&q=<lat,long>"
    public void setPosition(float latitude, float longitude) {
        // Float.toString formatting is used, so 51.5f and -0.12f give "51.5,-0.12". The comma is
        // not encoded.
        params.put("q", latitude + "," + longitude);
    }

    //Get Location by GeoPosition
    @Override
    public String getUrl() {
        return baseUrl() + "/locations/v1/cities/geoposition/search.json?" + buildQuery();
    }
}
