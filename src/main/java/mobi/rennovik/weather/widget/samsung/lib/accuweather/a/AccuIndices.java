/*
 * Plain data holder for one index reading with its name, id, value, category and text, plus links;
 * toString prints every field for logging.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.a;

public class AccuIndices {
    public String name;
    public int id;
    /**
     * A plain flag stored as given; nothing here uses it to order values.
     */
    public boolean ascending;
    public String localDateTime;
    public long epochDateTime;
    /**
     * value and categoryValue are floats, so a non-whole reading is kept as given.
     */
    public float value;
    public String category;
    public float categoryValue;
    public String text;
    public String mobileLink;
    public String link;

    @Override
    public String toString() {
        return "AccuIndices{" +
                "name='" + name + '\'' +
                ", id=" + id +
                ", ascending=" + ascending +
                ", localDateTime='" + localDateTime + '\'' +
                ", epochDateTime=" + epochDateTime +
                ", value=" + value +
                ", category='" + category + '\'' +
                ", categoryValue=" + categoryValue +
                ", text='" + text + '\'' +
                ", mobileLink='" + mobileLink + '\'' +
                ", link='" + link + '\'' +
                '}';
    }
}
