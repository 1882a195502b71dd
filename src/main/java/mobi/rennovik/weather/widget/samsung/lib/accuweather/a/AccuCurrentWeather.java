/*
 * Plain data holder for one current-conditions record. It has scalar fields for time, text, icon
 * and indexes; AccuValueWrapper pairs of metric and imperial values for each measured quantity; an
 * AccuWind for wind; and two AccuSummWrapper summaries. toString prints everything for logging.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.a;

public class AccuCurrentWeather {
    public String dateTime;
    public long epochTime;
    public String weatherText;
    public int weatherIcon;
    public boolean isDayTime;
    public int uvIndex;
    public String uvIndexText;
    public String mobileLink;
    public String obsToVisibility;
    public int cloudCover;
    public String link;

    /**
     * Each wrapper may have a null metricValue or imperialValue when that side was missing from
     * its source, so check the side you read before use.
     */
    public AccuValueWrapper temp;
    public AccuValueWrapper realFeelTemp;
    public AccuValueWrapper realFeelTempShade;
    public AccuValueWrapper dewPointTemp;
    /**
     * relativeHum and cloudCover are plain ints, so an unset field also reads as 0.
     */
    public int relativeHum;
    /**
     * Unlike the forecast classes, this wind keeps its speed as a metric and imperial pair.
     */
    public AccuWind wind;
    public AccuValueWrapper windGustSpeed;
    public AccuValueWrapper visibility;
    public AccuValueWrapper ceiling;
    public AccuValueWrapper pressure;
    public String pressureTendText;//AccuValueWrapper里没有这个属性，分开存。
    public String pressureTendCode;
    public AccuValueWrapper past24HourTempDeparture;
    public AccuValueWrapper apparentTemp;
    public AccuValueWrapper windChillTemp;
    public AccuValueWrapper wetBulbTemp;
    public AccuValueWrapper precip1hr;

    /**
     * AccuSummWrapper.fromJson fills preSummMap for type 1 and tempSummMap for type 2 and leaves
     * the other map null, so read the map that matches how each summary was built.
     */
    public AccuSummWrapper precipitationSumm;
    public AccuSummWrapper tempSumm;

    @Override
    public String toString() {
        return "AccuCurrentWeather{" +
                "dateTime='" + dateTime + '\'' +
                ", epochTime=" + epochTime +
                ", weatherText='" + weatherText + '\'' +
                ", weatherIcon=" + weatherIcon +
                ", isDayTime=" + isDayTime +
                ", uVIndex=" + uvIndex +
                ", uVIndexText='" + uvIndexText + '\'' +
                ", mobileLink='" + mobileLink + '\'' +
                ", obsToVisibility='" + obsToVisibility + '\'' +
                ", cloudCover=" + cloudCover +
                ", link='" + link + '\'' +
                ", temp=" + temp +
                ", realFeelTemp=" + realFeelTemp +
                ", realFeelTempShade=" + realFeelTempShade +
                ", dewPointTemp=" + dewPointTemp +
                ", relativeHum=" + relativeHum +
                ", wind=" + wind +
                ", windGustSpeed=" + windGustSpeed +
                ", visibilty=" + visibility +
                ", ceiling=" + ceiling +
                ", pressure=" + pressure +
                ", pressureTendText='" + pressureTendText + '\'' +
                ", pressureTendCode='" + pressureTendCode + '\'' +
                ", past24HourTempDeparture=" + past24HourTempDeparture +
                ", apparentTemp=" + apparentTemp +
                ", windChillTemp=" + windChillTemp +
                ", wetBulbTemp=" + wetBulbTemp +
                ", precip1hr=" + precip1hr +
                ", precipitationSumm=" + precipitationSumm +
                ", tempSumm=" + tempSumm +
                '}';
    }
}
