/*
 * Lists the three wind units. Each is tied to the label string that is stored in preferences and
 * carried in the unit broadcast.
 */
package mobi.rennovik.weather.widget.samsung.cards.wind;

public enum  WindType {
    MPerS("m/s"),
    MilePerH("mi/h"),
    KmPerH("km/h")
    ;

    String label;

    WindType(String label) {
        this.label = label;
    }

    /**
     * Labels are matched exactly and case-sensitively. Null or unknown strings give MPerS.
     */
    public static WindType obtain(String type) {
        WindType defaultWindType = MPerS;
        WindType[] windTypes = WindType.values();
        for (WindType windType : windTypes) {
            if (windType.label.equals(type)) {
                defaultWindType = windType;
                break;
            }
        }
        return defaultWindType;
    }

    public String value() {
        return label;
    }

}
