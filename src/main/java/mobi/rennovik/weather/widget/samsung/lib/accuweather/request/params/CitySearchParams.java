/*
 * Builds the city text search URL. The country code and admin code fill optional path segments,
 * and the search text, offset and alias become query parameters.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params;

import android.text.TextUtils;

import java.net.URLEncoder;

public class CitySearchParams extends BaseParams {
    private String countryCode;
    private String adminCode;

    public void setOffset(int offset) {
        params.put("offset", "" + offset);
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setAdminCode(String adminCode) {
        this.adminCode = adminCode;
    }

    //"https://api.accuweather.com/locations/v1/cities/{countryCode}/{adminCode}/search.json?apikey={apikey}&q={locationName}&alias={alias}"
    public void setQuery(String query) {
        if (!TextUtils.isEmpty(query)) {
            // Form-encodes the text, so "New York" becomes "New+York". An empty or null query
            // stores "", which buildQuery then leaves out of the URL.
            params.put("q", URLEncoder.encode(query));
        } else {
            params.put("q", "");
        }
    }

    @Override
    public String getUrl() {
        String template = baseUrl() + "/locations/v1/cities/{countryCode}/{adminCode}/search.json?";
        String url;
        // An unset segment is removed together with its leading slash. With countryCode "US" and
        // no adminCode, the path becomes "/locations/v1/cities/US/search.json?". With neither set,
        // it becomes "/locations/v1/cities/search.json?".
        if (TextUtils.isEmpty(countryCode)) {
            url = template.replace("/{countryCode}", ""); //替换Url
        } else {
            url = template.replace("{countryCode}", countryCode); //填入countryCode
        }

        if (TextUtils.isEmpty(adminCode)) {
            url = url.replace("/{adminCode}", ""); //替换Url
        } else {
            url = url.replace("{adminCode}", adminCode); //填入adminCode
        }

        return url + buildQuery();
    }

    public void setAlias(String alias) {
        // The check ignores case, and the value is stored exactly as given. Any other value throws
        // and leaves the map unchanged.
        if ("Never".equalsIgnoreCase(alias) || "Always".equalsIgnoreCase(alias))
            params.put("alias", alias);
        else
            throw new UnsupportedOperationException("alias must in { Never, Always}");
    }
}
