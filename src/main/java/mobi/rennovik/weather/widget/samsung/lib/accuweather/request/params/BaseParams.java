/*
 * Holds the query parameters, tag, fetch type and cache flag shared by every AccuWeather request.
 * Subclasses build the path in getUrl, using baseUrl, and add buildQuery as the query string.
 * Setters write straight into the params map, so a later call with the same key replaces the
 * earlier value.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.request.params;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BaseParams {
    protected boolean enabled;
    protected Map<String, String> params;
    private String tag;
    private int type;
    private boolean ignoreCache;
    {
        enabled = true;
        tag = "";
        type = 2; // 1: local cache, 2: network
        ignoreCache = false;
    }

    public BaseParams() {
        params = new HashMap<>();
        // The apikey entry is put into every params map on construction, so every query string
        // built from it includes apikey.
        params.put("apikey", "YOUR_API_KEY");
    }

    public String getLanguage() {
        // Falls back to "en-us" when no language is set or it is empty. This fallback is not
        // written into the map, so the query carries no language parameter in that case.
        return TextUtils.isEmpty(params.get("language")) ? "en-us" : params.get("language");
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLanguage(String language) {
        this.params.put("language", language);
    }

    public void setDetails(boolean details) {
        this.params.put("details", "" + details);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
    }

    public int getType() {
        return this.type;
    }

    public boolean getIgnoreCache() {
        return ignoreCache;
    }

    public abstract String getUrl();

    /**
     * Scheme and host that every getUrl starts with: the system property accuweather.base.url when
     * set (e.g. "http://127.0.0.1:8080" for a local stand-in), else the real API.
     */
    protected static String baseUrl() {
        return System.getProperty("accuweather.base.url", "https://api.accuweather.com");
    }

    public String getLocationKey() {
        // Subclasses that target a single location override this. Others, such as geoposition and
        // city search, report null.
        return null;
    }

    protected String buildQuery() {
        // Entries with an empty key or value are left out. HashMap iteration order is unspecified,
        // so parameter order can vary. For example, {apikey=k, language=en-us} yields
        // "apikey=k&language=en-us" in some order. The position counter counts every entry, kept
        // or skipped, and no "&" follows the entry in the final position.
        StringBuilder builder = new StringBuilder();
        Set<Map.Entry<String, String>> set = params.entrySet();
        int size = set.size();
        int position = -1;
        for (Map.Entry<String, String> entry : set) {
            String k = entry.getKey();
            String v = entry.getValue();
            position++;
            if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                builder.append(k).append("=").append(v);
                if (position != size - 1)
                    builder.append("&");
            }
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return "request url = " + this.getUrl();
    }
}
