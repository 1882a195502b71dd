/*
 * Plain data holder for one city record, built from nested holders for region, country,
 * administrative area, time zone, geographic position and supplementary areas; toString prints
 * every field for logging.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.a;

import java.util.List;

public class AccuCity {
    /**
     * version and rank are ints, so an unset value reads as 0 instead of null.
     */
    public int version;
    public String key;
    public String type;
    public int rank;
    public String localizedName;
    public String englishName;
    public String primaryPostalCode;
    /**
     * region, country and adminArea are separate holders, each with its own id plus localized and
     * English names, and any of them stays null if never assigned.
     */
    public AccuRegion region;
    public AccuCountry country;
    public AccuAdminArea adminArea;
    public AccuTimeZone timeZone;
    public AccuGeoPosition geoPosition;
    /**
     * May be null or empty; each entry carries a level plus localized and English names.
     */
    public List<AccuSuppAdminAreas> suppAdminAreas;
    /**
     * Defaults to false when not set.
     */
    public boolean isAlias;

    @Override
    public String toString() {
        // Some labels differ from the field names, such as pripostalCode for primaryPostalCode and
        // suppAdminAreasList for suppAdminAreas, so search logs by these labels.
        return "AccuCity{" +
                "version='" + version + '\'' +
                ", key='" + key + '\'' +
                ", type='" + type + '\'' +
                ", rank=" + rank +
                ", localizedName='" + localizedName + '\'' +
                ", englishName='" + englishName + '\'' +
                ", pripostalCode='" + primaryPostalCode + '\'' +
                ", region=" + region +
                ", country=" + country +
                ", adminArea=" + adminArea +
                ", timeZone=" + timeZone +
                ", geoPosition=" + geoPosition +
                ", suppAdminAreasList=" + suppAdminAreas +
                ", isAlias=" + isAlias +
                '}';
    }

    public static class AccuSuppAdminAreas {
        public int level;
        public String localizedName;
        public String englishName;

        @Override
        public String toString() {
            return "AccuSuppAdminAreas{" +
                    "level=" + level +
                    ", localizedName='" + localizedName + '\'' +
                    ", englishName='" + englishName + '\'' +
                    '}';
        }
    }

    public static class AccuTimeZone {
        public String code;
        public String name;
        /**
         * A float, so a non-whole offset can be stored; nextOffsetChange is kept as text.
         */
        public float gmtOffset;
        public boolean isDaylightSaving;
        public String nextOffsetChange;

        @Override
        public String toString() {
            return "AccuTimeZone{" +
                    "code='" + code + '\'' +
                    ", name='" + name + '\'' +
                    ", gmtOffset=" + gmtOffset +
                    ", isDaylightSaving=" + isDaylightSaving +
                    ", nextOffsetChange='" + nextOffsetChange + '\'' +
                    '}';
        }
    }

    public static class AccuGeoPosition {
        public float latitude;
        public float longitude;
        /**
         * Holds a metric and imperial pair through AccuValueWrapper, while latitude and longitude
         * are plain floats with no unit object.
         */
        public AccuValueWrapper valueWrapper;

        @Override
        public String toString() {
            return "AccuGeoPosition{" +
                    "latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", valueWrapper =" + valueWrapper +
                    '}';
        }
    }

    public static class AccuAdminArea {
        public String id;
        public String localizedName;
        public String englishName;

        /**
         * level defaults to 0 when unset; localizedType and englishType sit beside the names as
         * text.
         */
        public int level;
        public String localizedType;
        public String englishType;
        /**
         * Printed as countryID in toString.
         */
        public String countryId;

        @Override
        public String toString() {
            return "AccuAdminArea{" +
                    "id='" + id + '\'' +
                    ", localizedName='" + localizedName + '\'' +
                    ", englishName='" + englishName + '\'' +
                    ", level=" + level +
                    ", localizedType='" + localizedType + '\'' +
                    ", englishType='" + englishType + '\'' +
                    ", countryID='" + countryId + '\'' +
                    '}';
        }
    }

    public static class AccuCountry {
        public String id;
        public String localizedName;
        public String englishName;

        @Override
        public String toString() {
            return "AccuCountry{" +
                    "id='" + id + '\'' +
                    ", localizedName='" + localizedName + '\'' +
                    ", englishName='" + englishName + '\'' +
                    '}';
        }
    }

    public static class AccuRegion {
        public String id;
        public String localizedName;
        public String englishName;

        @Override
        public String toString() {
            return "AccuRegion{" +
                    "id='" + id + '\'' +
                    ", localizedName='" + localizedName + '\'' +
                    ", englishName='" + englishName + '\'' +
                    '}';
        }
    }
}
