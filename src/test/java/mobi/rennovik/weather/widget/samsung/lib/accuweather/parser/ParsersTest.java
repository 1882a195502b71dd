/*
 * Feeds hand-written JSON to each parser and checks the objects built, including how missing,
 * empty, mistyped and malformed input is handled. Each parser takes the text in its constructor,
 * and parse() returns the result. Across the parsers, malformed or empty text yields null, absent
 * sections stay null, and epoch seconds become milliseconds.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuCity;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuCurrentWeather;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuDayWeather;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuHourWeather;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuIndices;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuRadar;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * Every single quote becomes a double quote, so a fixture built with this helper can't hold an
     * apostrophe inside a value.
     */
    private static String json(String singleQuoted) {
        return singleQuoted.replace('\'', '"');
    }

    @Test
    public void cityNeedsAKeyAndKeepsOnlyTheSectionsPresent() {
        // Latitude is given as the string '28.6' and longitude as a number, and both parse to
        // floats. The absent AdminArea stays null, while the empty SupplementalAdminAreas array
        // becomes an empty list.
        AccuCity city = new CityParser(json("{'Key':'202396','LocalizedName':'Delhi','Country':{'ID':'IN'},"
                + "'TimeZone':{'Name':'Asia/Kolkata','GmtOffset':5.5},'GeoPosition':{'Latitude':'28.6','Longitude':77.2},"
                + "'SupplementalAdminAreas':[]}")).parse();
        assertEquals("202396", city.key);
        assertEquals("IN", city.country.id);
        assertEquals(5.5f, city.timeZone.gmtOffset, 0f);
        assertEquals(28.6f, city.geoPosition.latitude, 0.0001f);
        assertEquals(77.2f, city.geoPosition.longitude, 0.0001f);
        assertNull(city.geoPosition.valueWrapper);
        assertNull(city.adminArea);
        assertTrue(city.suppAdminAreas.isEmpty());

        // An empty or missing Key rejects the whole city, just as truncated or empty text does.
        assertNull(new CityParser(json("{'Key':'','LocalizedName':'Delhi'}")).parse());
        assertNull(new CityParser(json("{'LocalizedName':'Delhi'}")).parse());
        assertNull(new CityParser("{\"Key\":").parse());
        assertNull(new CityParser("").parse());
    }

    @Test
    public void currentConditionsFromAnyObjectAndMissingPartsStayNull() {
        // Wind speed arrives as the string '11' and still parses to 11. Only the units present are
        // filled, so Temperature has no imperial value and the gust has no metric one.
        AccuCurrentWeather weather = new CurrentConditionsParser(json("{'WeatherText':'Sunny','WeatherIcon':1,"
                + "'Temperature':{'Metric':{'Value':21.5,'Unit':'C'}},'Wind':{'Speed':{'Metric':{'Value':'11'}}},"
                + "'WindGust':{'Speed':{'Imperial':{'Value':9}}},'PressureTendency':{'Code':'R'}}")).parse();
        assertEquals("Sunny", weather.weatherText);
        assertEquals(21.5f, weather.temp.metricValue.value, 0f);
        assertEquals("C", weather.temp.metricValue.unit);
        assertNull(weather.temp.imperialValue);
        assertEquals(11f, weather.wind.speed.metricValue.value, 0f);
        assertNull(weather.wind.direction);
        assertEquals(9f, weather.windGustSpeed.imperialValue.value, 0f);
        assertEquals("R", weather.pressureTendCode);

        // An empty object still gives a weather object, not null: weatherText defaults to "" and
        // every section stays null.
        AccuCurrentWeather empty = new CurrentConditionsParser("{}").parse();
        assertEquals("", empty.weatherText);
        assertNull(empty.temp);
        assertNull(empty.windGustSpeed);
        assertNull(empty.pressureTendCode);
        assertNull(new CurrentConditionsParser("[1,").parse());
        assertNull(new CurrentConditionsParser((String) null).parse());
    }

    @Test
    public void forecastDropsEmptyPartsAndScalesEpochSeconds() {
        // The entries 1 (not an object) and {} are both dropped, which leaves one day. Sources
        // keeps only strings, dropping 2 and null, and the empty Night object becomes null.
        AccuDayWeather forecast = new ForecastParser(json("{'Headline':{'EffectiveEpochDate':1500000000},"
                + "'DailyForecasts':[1,{},{'EpochDate':1500000000,'Temperature':{'Maximum':{'Value':'20','Unit':'C'}},"
                + "'Day':{'RainProbability':30},'Night':{},'Sources':['AccuWeather',2,null]}]}")).parse();
        assertEquals(1500000000000L, forecast.headLine.effectiveEpochDate);
        assertEquals("", forecast.headLine.text);
        assertEquals(1, forecast.dailyForecasts.size());
        AccuDayWeather.DailyForecasts day = forecast.dailyForecasts.get(0);
        assertEquals(1500000000000L, day.epochDate);
        assertNull(day.temperature.minimum);
        assertEquals(20f, day.temperature.maximum.value, 0f);
        assertEquals(30, day.day.rainProbability);
        assertNull(day.night);
        assertNull(day.airAndPollenList);
        assertEquals(Collections.singletonList("AccuWeather"), day.sources);

        // An empty Headline and an empty DailyForecasts array each become null, but the forecast
        // object survives. Text with neither key ("{}") yields null overall.
        AccuDayWeather headlineOnly = new ForecastParser(json("{'Headline':{},'DailyForecasts':[]}")).parse();
        assertNull(headlineOnly.headLine);
        assertNull(headlineOnly.dailyForecasts);
        assertNull(new ForecastParser("{}").parse());
        assertNull(new ForecastParser("{\"Headline\"").parse());
        assertNull(new ForecastParser("").parse());
    }

    @Test
    public void hourlyIndexAndRadarOnMissingAndMalformedFields() {
        // Unlike the forecast parser, the non-object 1 is dropped but {} is kept as a null entry,
        // which gives size 2 with null first.
        List<AccuHourWeather> hours = new HourlyParser(json("[1,{},{'EpochDateTime':1500000000,"
                + "'Temperature':{'Value':5,'Unit':'C'},'RainProbability':40}]")).parse();
        assertEquals(2, hours.size());
        assertNull(hours.get(0));
        assertEquals(1500000000000L, hours.get(1).epochDateTime);
        assertEquals(5f, hours.get(1).temperature.value, 0f);
        assertEquals(40, hours.get(1).rainProbability);
        assertNull(hours.get(1).wind);
        // An empty array, or an object where an array is expected, yields null.
        assertNull(new HourlyParser("[]").parse());
        assertNull(new HourlyParser("{}").parse());
        assertNull(new HourlyParser("").parse());

        // The non-numeric Value 'abc' becomes 0. EpochDateTime 10 seconds becomes 10000 ms, and an
        // empty object gives text "".
        AccuIndices index = new IndexParser(json("{'Name':'UV','Value':'abc','CategoryValue':2,'EpochDateTime':10}")).parse();
        assertEquals(0f, index.value, 0f);
        assertEquals(2f, index.categoryValue, 0f);
        assertEquals(10000L, index.epochDateTime);
        assertEquals("", new IndexParser("{}").parse().text);
        assertNull(new IndexParser("{\"Name\"").parse());

        // The Size string "640x480" is split at 'x' into width and height. The image list skips
        // the non-object 5, and the empty satellite Images array gives an empty list.
        AccuRadar radar = new RadarParser(json("{'Link':'l','Radar':{'Size':'640x480','Images':[{'Date':'d','Url':'u'},5]},"
                + "'Satellite':{'Size':'1024x1024','Images':[]}}")).parse();
        assertEquals(640, radar.width);
        assertEquals(480, radar.height);
        assertEquals(1, radar.radarImages.size());
        assertEquals("u", radar.radarImages.get(0).url);
        assertTrue(radar.satelliteImages.isEmpty());
        // "640by480" doesn't split, and width stays 0 even though the satellite gives "0x480".
        // Without an Images key, radarImages is null.
        AccuRadar badSize = new RadarParser(json("{'Radar':{'Size':'640by480'},'Satellite':{'Size':'0x480'}}")).parse();
        assertEquals(0, badSize.width);
        assertNull(badSize.radarImages);
        // When the radar size is unusable ('x'), the satellite's "480x480" supplies the width of
        // 480.
        AccuRadar satelliteSize = new RadarParser(json("{'Radar':{'Size':'x'},'Satellite':{'Size':'480x480'}}")).parse();
        assertEquals(480, satelliteSize.width);
        assertNull(new RadarParser("{\"Radar\":").parse());
    }
}
