/*
 * Plain data holder for one hourly forecast entry: time, icon and phrase, AccuValue readings in a
 * single unit, AccuForecWind wind and gust, and probabilities and precipitation amounts; toString
 * prints all fields for logging.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.a;

public class AccuHourWeather {
    public String dateTime;
    public long epochDateTime;
    public int weatherIcon;
    public String iconPhrase;
    public boolean isDaylight;

    /**
     * Each AccuValue stays null when not filled, so check it before reading value or unit.
     */
    public AccuValue temperature;
    public AccuValue realFeelTemperature;
    public AccuValue wetBulbTemperature;
    public AccuValue dewPoint;
    /**
     * wind and windGust share AccuForecWind, whose fromJson returns null on any parse error, so
     * either may be null.
     */
    public AccuForecWind wind;
    public AccuForecWind windGust;
    public int relativeHumidity;
    public AccuValue visibility;
    public AccuValue ceiling;
    /**
     * uvIndex is numeric while uvIndexText holds its text form; both are stored as given.
     */
    public int uvIndex;
    public String uvIndexText;

    /**
     * The probabilities and cloudCover are ints that read as 0 when unset.
     */
    public int precipitationProbability;
    public int rainProbability;
    public int snowProbability;
    public int iceProbability;
    /**
     * totalLiquid, rain, snow and ice each carry their own unit, so compare units before combining
     * them.
     */
    public AccuValue totalLiquid;
    public AccuValue rain;
    public AccuValue snow;
    public AccuValue ice;
    public int cloudCover;
    public String mobileLink;
    public String link;

    @Override
    public String toString() {
        return "AccuHourWeather{" +
                "dateTime='" + dateTime + '\'' +
                ", epochDateTime=" + epochDateTime +
                ", weatherIcon=" + weatherIcon +
                ", iconPhrase='" + iconPhrase + '\'' +
                ", isDaylight=" + isDaylight +
                ", temperature=" + temperature +
                ", realFeelTemperature=" + realFeelTemperature +
                ", wetBulbTemperature=" + wetBulbTemperature +
                ", dewPoint=" + dewPoint +
                ", wind=" + wind +
                ", windGust=" + windGust +
                ", relativeHumidity=" + relativeHumidity +
                ", visibility=" + visibility +
                ", ceiling=" + ceiling +
                ", uvIndex=" + uvIndex +
                ", uvIndexText='" + uvIndexText + '\'' +
                ", precipitationProbability=" + precipitationProbability +
                ", rainProbability=" + rainProbability +
                ", snowProbability=" + snowProbability +
                ", iceProbability=" + iceProbability +
                ", totalLiquid=" + totalLiquid +
                ", rain=" + rain +
                ", snow=" + snow +
                ", ice=" + ice +
                ", cloudCover=" + cloudCover +
                ", mobileLink='" + mobileLink + '\'' +
                ", link='" + link + '\'' +
                '}';
    }
}
