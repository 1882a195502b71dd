/*
 * Plain data holder for radar and satellite imagery: one width and height, separate lists of
 * AccuImage date and URL pairs, and two links.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.a;

import java.util.List;

public class AccuRadar {
    public int width;
    public int height;
    /**
     * Either list may be null or empty.
     */
    public List<AccuImage> radarImages;
    public List<AccuImage> satelliteImages;
    public String link;
    public String mobileLink;

    @Override
    public String toString() {
        return "AccuRadar{" +
                "width=" + width +
                ", height=" + height +
                ", radarImages=" + radarImages +
                ", satelliteImages=" + satelliteImages +
                ", link='" + link + '\'' +
                ", mobileLink='" + mobileLink + '\'' +
                '}';
    }
}
