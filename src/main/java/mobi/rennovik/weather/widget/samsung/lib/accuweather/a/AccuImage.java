/*
 * Plain pair of an image date and its URL, both kept as text; AccuRadar holds lists of these.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.a;

public class AccuImage {
    public String date;
    public String url;

    @Override
    public String toString() {
        return "AccuImage{" +
                "date='" + date + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
