/*
 * Plain data holder for a daily forecast: a HeadLine summary plus a list of DailyForecasts. Each
 * forecast is built from nested holders for sun and moon times, temperature ranges, degree days,
 * air and pollen entries, and separate day and night periods. Unlike current conditions, values
 * here are single AccuValue objects in one unit, not metric and imperial pairs. toString on each
 * class prints all fields for logging.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.a;

import java.util.List;

public class AccuDayWeather {

    public HeadLine headLine;
    /**
     * May be null or empty; each entry covers one date.
     */
    public List<DailyForecasts> dailyForecasts;

    @Override
    public String toString() {
        return "AccuDayWeather{" +
                "headLine=" + headLine +
                ", dailyForecasts=" + dailyForecasts +
                '}';
    }

    public static class HeadLine {
        public String effectiveDate;
        /**
         * effectiveEpochDate and endEpochDate are longs beside the text dates, and nothing here
         * keeps the two forms in step.
         */
        public long effectiveEpochDate;
        public int severity;
        public String text;
        public String category;
        public String endDate;
        public long endEpochDate;
        public String mobileLink;
        public String link;

        @Override
        public String toString() {
            return "HeadLine{" +
                    "effectiveDate='" + effectiveDate + '\'' +
                    ", effectiveEpochDate=" + effectiveEpochDate +
                    ", severity=" + severity +
                    ", text='" + text + '\'' +
                    ", category='" + category + '\'' +
                    ", endDate='" + endDate + '\'' +
                    ", endEpochDate=" + endEpochDate +
                    ", mobileLink='" + mobileLink + '\'' +
                    ", link='" + link + '\'' +
                    '}';
        }
    }

    public static class DailyForecasts {
        public String date;
        public long epochDate;
        /**
         * One SunMoon type serves both sun and moon, so both carry the same rise, set, phase and
         * age fields.
         */
        public SunMoon sun;
        public SunMoon moon;
        /**
         * temperature, realFeelTemperature and realFeelTemperatureShade share the Temperature
         * holder, each with a minimum and maximum AccuValue that may be null.
         */
        public Temperature temperature;
        public Temperature realFeelTemperature;
        public Temperature realFeelTemperatureShade;
        public float hoursOfSun;
        public DegreeDaySummary degreeDaySummary;
        /**
         * Each AirAndPollen entry pairs a numeric value with a category text and its
         * categoryValue.
         */
        public List<AirAndPollen> airAndPollenList;
        /**
         * day and night share DayOrNight, so the same probability, wind and amount fields exist
         * for both halves of the date.
         */
        public DayOrNight day;
        public DayOrNight night;
        /**
         * sources holds plain strings, and mobileLink and link are kept as text.
         */
        public List<String> sources;
        public String mobileLink;
        public String link;

        @Override
        public String toString() {
            return "DailyForecasts{" +
                    "date='" + date + '\'' +
                    ", epochDate=" + epochDate +
                    ", sun=" + sun +
                    ", moon=" + moon +
                    ", temperature=" + temperature +
                    ", realFeelTemperature=" + realFeelTemperature +
                    ", realFeelTemperatureShade=" + realFeelTemperatureShade +
                    ", hoursOfSun=" + hoursOfSun +
                    ", degreeDaySummary=" + degreeDaySummary +
                    ", airAndPollenList=" + airAndPollenList +
                    ", day=" + day +
                    ", night=" + night +
                    ", sources=" + sources +
                    ", mobileLink='" + mobileLink + '\'' +
                    ", link='" + link + '\'' +
                    '}';
        }
    }

    public static class SunMoon {
        public String rise;
        public long epochRise;
        public String set;
        public long epochSet;
        public String phase;
        public int age;

        @Override
        public String toString() {
            return "SunMoon{" +
                    "rise='" + rise + '\'' +
                    ", epochRise=" + epochRise +
                    ", set='" + set + '\'' +
                    ", epochSet=" + epochSet +
                    ", phase='" + phase + '\'' +
                    ", age=" + age +
                    '}';
        }
    }

    /**
     * minimum and maximum are independent, and nothing here checks that minimum is not above
     * maximum.
     */
    public static class Temperature {
        public AccuValue minimum;
        public AccuValue maximum;

        @Override
        public String toString() {
            return "Temperature{" +
                    "minimum=" + minimum +
                    ", maximum=" + maximum +
                    '}';
        }
    }

    /**
     * heating and cooling are AccuValue objects, each with its own unit text and unit type.
     */
    public static class DegreeDaySummary {
        public AccuValue heating;
        public AccuValue cooling;

        @Override
        public String toString() {
            return "DegreeDaySummary{" +
                    "heating=" + heating +
                    ", cooling=" + cooling +
                    '}';
        }
    }

    public static class AirAndPollen {
        public String name;
        public int value;
        public String category;
        public int categoryValue;
        public String type;

        @Override
        public String toString() {
            return "AirAndPollen{" +
                    "name='" + name + '\'' +
                    ", value=" + value +
                    ", category='" + category + '\'' +
                    ", categoryValue=" + categoryValue +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    public static class DayOrNight {
        public int icon;
        public String iconPhrase;
        public String shortPhrase;
        public String longPhrase;
        /**
         * The five probabilities are plain ints, so an unset one reads as 0, the same as a stored
         * 0.
         */
        public int precipitationProbability;
        public int thunderstormProbability;
        public int rainProbability;
        public int snowProbability;
        public int iceProbability;
        /**
         * Both winds use AccuForecWind, whose speed is a single AccuValue and whose direction
         * reuses AccuWind.AccuWindDirection.
         */
        public AccuForecWind wind;
        public AccuForecWind windGust;
        /**
         * Each amount is an AccuValue with its own unit and stays null when not filled.
         */
        public AccuValue totalLiquid;
        public AccuValue rain;
        public AccuValue snow;
        public AccuValue ice;
        public int hoursOfPrecipitation;
        public int hoursOfRain;
        public int cloudCover;

        @Override
        public String toString() {
            return "DayOrNight{" +
                    "icon=" + icon +
                    ", iconPhrase='" + iconPhrase + '\'' +
                    ", shortPhrase='" + shortPhrase + '\'' +
                    ", longPhrase='" + longPhrase + '\'' +
                    ", precipitationProbability=" + precipitationProbability +
                    ", thunderstormProbability=" + thunderstormProbability +
                    ", rainProbability=" + rainProbability +
                    ", snowProbability=" + snowProbability +
                    ", iceProbability=" + iceProbability +
                    ", wind=" + wind +
                    ", windGust=" + windGust +
                    ", totalLiquid=" + totalLiquid +
                    ", rain=" + rain +
                    ", snow=" + snow +
                    ", ice=" + ice +
                    ", hoursOfPrecipitation=" + hoursOfPrecipitation +
                    ", hoursOfRain=" + hoursOfRain +
                    ", cloudCover=" + cloudCover +
                    '}';
        }
    }
}
