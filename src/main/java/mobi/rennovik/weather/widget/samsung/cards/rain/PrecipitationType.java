/*
 * Two precipitation units, each tied to the text used to store it; obtain turns stored text back
 * into a unit.
 */
package mobi.rennovik.weather.widget.samsung.cards.rain;

/**
 * Units for displaying precipitation. Each label is the value that is stored.
 */
public enum PrecipitationType {
    Mm("mm"),
    In("in");

    String label;

    PrecipitationType(String label) {
        this.label = label;
    }

    /**
     * Null or unknown labels fall back to Mm.
     */
    public static PrecipitationType obtain(String type) {
        for (PrecipitationType precipitationType : values()) {
            // The match is exact and case-sensitive: "in" gives In, while "IN" matches nothing and
            // ends in Mm.
            if (precipitationType.label.equals(type)) {
                return precipitationType;
            }
        }
        return Mm;
    }

    public String value() {
        return label;
    }
}
