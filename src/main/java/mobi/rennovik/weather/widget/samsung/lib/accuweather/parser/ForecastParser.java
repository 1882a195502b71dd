/*
 * Parses a daily-forecast JSON response into an AccuDayWeather that holds a headline and a list of
 * daily forecasts. parse discards any earlier json, builds it from jsonText, and hands the root to
 * parseForecast. parseForecast descends through one helper per nested block: day and night parts,
 * sun and moon, temperature ranges, degree days, air and pollen, and sources. Each object helper
 * returns null for a missing or empty object, and each list helper returns null, not an empty
 * list, for a missing or empty array. Epoch fields are multiplied by 1000, so they hold
 * milliseconds.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuDayWeather;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuDayWeather.AirAndPollen;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuDayWeather.DailyForecasts;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuDayWeather.DayOrNight;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuDayWeather.DegreeDaySummary;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuDayWeather.HeadLine;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuDayWeather.SunMoon;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuDayWeather.Temperature;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuForecWind;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForecastParser extends ResponseParser<AccuDayWeather> {
    public ForecastParser(String jsonText) {
        super(jsonText);
    }

    /**
     * Elements that are not JSON objects, or that parse to null, are skipped, so the list can be
     * shorter than the array. For example, an array holding only {} entries gives an empty list
     * that is not null.
     */
    private List<DailyForecasts> parseDailyForecasts(JSONArray dailyForecastsJson) {
        List<AccuDayWeather.DailyForecasts> result = null;
        if (dailyForecastsJson != null) {
            int len = dailyForecastsJson.length();
            if (len > 0) {
                result = new ArrayList();
                for (int idx = 0; idx < len; idx++) {
                    Object obj = dailyForecastsJson.opt(idx);
                    if ((obj != null) && ((obj instanceof JSONObject))) {
                        DailyForecasts forecast = parseDailyForecast((JSONObject) obj);
                        if (forecast != null) {
                            result.add(forecast);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * The root must be non-empty. The headline and the daily list are filled independently, so
     * either one can be null.
     */
    private AccuDayWeather parseForecast(JSONObject forecastJson) {
        if (forecastJson == null || forecastJson.length() <= 0) {
            return null;
        }
        AccuDayWeather result = new AccuDayWeather();
        result.headLine = parseHeadline(forecastJson.optJSONObject("Headline"));
        result.dailyForecasts = parseDailyForecasts(forecastJson.optJSONArray("DailyForecasts"));
        return result;
    }

    /**
     * Follows the same rules as parseDailyForecasts: skipped elements shorten the list, and a
     * missing or empty array gives null.
     */
    private List<AirAndPollen> parseAirAndPollen(JSONArray airAndPollenListJson) {
        List<AccuDayWeather.AirAndPollen> airPollenList = null;
        if (airAndPollenListJson != null) {
            int len = airAndPollenListJson.length();
            if (len > 0) {
                airPollenList = new ArrayList();
                for (int idx = 0; idx < len; idx++) {
                    Object obj = airAndPollenListJson.opt(idx);
                    if ((obj != null) && ((obj instanceof JSONObject))) {
                        AirAndPollen airAndPollen = parseAirAndPollenItem((JSONObject) obj);
                        if (airAndPollen != null) {
                            airPollenList.add(airAndPollen);
                        }
                    }
                }
            }
        }
        return airPollenList;
    }

    private HeadLine parseHeadline(JSONObject headlineJson) {
        if (headlineJson == null || headlineJson.length() <= 0) {
            return null;
        }
        HeadLine headLine = new HeadLine();
        headLine.effectiveDate = headlineJson.optString("EffectiveDate", "");
        // Converts seconds to milliseconds, so 1500000000 becomes 1500000000000; a missing key
        // gives 0.
        headLine.effectiveEpochDate = ((headlineJson.optLong("EffectiveEpochDate") * 1000));
        headLine.severity = headlineJson.optInt("Severity");
        headLine.text = headlineJson.optString("Text", "");
        headLine.category = headlineJson.optString("Category", "");
        headLine.endDate = headlineJson.optString("EndDate", "");
        headLine.endEpochDate = ((headlineJson.optLong("EndEpochDate") * 1000));
        headLine.mobileLink = headlineJson.optString("MobileLink", "");
        headLine.link = headlineJson.optString("Link", "");
        return headLine;
    }

    /**
     * Keeps only string elements; numbers or objects in the array are dropped.
     */
    private List<String> parseSources(JSONArray sourcesJson) {
        List<String> sources = null;
        if (sourcesJson != null) {
            int len = sourcesJson.length();
            if (len > 0) {
                sources = new ArrayList();
                for (int idx = 0; idx < len; idx++) {
                    Object obj = sourcesJson.opt(idx);
                    if ((obj != null) && ((obj instanceof String))) {
                        sources.add((String) obj);
                    }
                }
            }
        }
        return sources;
    }

    /**
     * Used for both the Day and the Night block of a daily entry.
     */
    private DayOrNight parseDayPart(JSONObject dayNightJson) {
        if (dayNightJson == null || dayNightJson.length() <= 0) {
            return null;
        }
        AccuDayWeather.DayOrNight dayOrNight = new DayOrNight();
        dayOrNight.icon = dayNightJson.optInt("Icon");
        dayOrNight.iconPhrase = dayNightJson.optString("IconPhrase", "");
        dayOrNight.shortPhrase = dayNightJson.optString("ShortPhrase", "");
        dayOrNight.longPhrase = dayNightJson.optString("LongPhrase", "");
        dayOrNight.precipitationProbability = dayNightJson.optInt("PrecipitationProbability");
        dayOrNight.thunderstormProbability = dayNightJson.optInt("ThunderstormProbability");
        dayOrNight.rainProbability = dayNightJson.optInt("RainProbability");
        dayOrNight.snowProbability = dayNightJson.optInt("SnowProbability");
        dayOrNight.iceProbability = dayNightJson.optInt("IceProbability");
        // Wind and WindGust share the AccuForecWind shape, while the precipitation amounts below
        // use AccuValue.
        dayOrNight.wind = AccuForecWind.fromJson(dayNightJson.optJSONObject("Wind"));
        dayOrNight.windGust = AccuForecWind.fromJson(dayNightJson.optJSONObject("WindGust"));
        dayOrNight.totalLiquid = AccuValue.fromJson(dayNightJson.optJSONObject("TotalLiquid"));
        dayOrNight.rain = AccuValue.fromJson(dayNightJson.optJSONObject("Rain"));
        dayOrNight.snow = AccuValue.fromJson(dayNightJson.optJSONObject("Snow"));
        dayOrNight.ice = AccuValue.fromJson(dayNightJson.optJSONObject("Ice"));
        dayOrNight.hoursOfPrecipitation = dayNightJson.optInt("HoursOfPrecipitation");
        dayOrNight.hoursOfRain = dayNightJson.optInt("HoursOfRain");
        dayOrNight.cloudCover = dayNightJson.optInt("CloudCover");
        return dayOrNight;
    }

    /**
     * A daily entry is kept as long as its object has at least one key, even if most expected keys
     * are missing.
     */
    private DailyForecasts parseDailyForecast(JSONObject dailyForecastJson) {
        if (dailyForecastJson == null || dailyForecastJson.length() <= 0) {
            return null;
        }
        DailyForecasts dailyForecast = new DailyForecasts();
        dailyForecast.date = dailyForecastJson.optString("Date", "");
        dailyForecast.epochDate = ((dailyForecastJson.optLong("EpochDate") * 1000));
        dailyForecast.sun = parseSunMoon(dailyForecastJson.optJSONObject("Sun"));
        dailyForecast.moon = parseSunMoon(dailyForecastJson.optJSONObject("Moon"));
        dailyForecast.temperature = parseTemperatureRange(dailyForecastJson.optJSONObject("Temperature"));
        dailyForecast.realFeelTemperature = parseTemperatureRange(dailyForecastJson.optJSONObject("RealFeelTemperature"));
        dailyForecast.realFeelTemperatureShade = parseTemperatureRange(dailyForecastJson.optJSONObject("RealFeelTemperatureShade"));
        // optLong truncates a fractional value, so a HoursOfSun of 8.4 is stored as 8.
        dailyForecast.hoursOfSun = dailyForecastJson.optLong("HoursOfSun");
        dailyForecast.degreeDaySummary = parseDegreeDays(dailyForecastJson.optJSONObject("DegreeDaySummary"));
        dailyForecast.airAndPollenList = parseAirAndPollen(dailyForecastJson.optJSONArray("AirAndPollen"));
        dailyForecast.day = parseDayPart(dailyForecastJson.optJSONObject("Day"));
        dailyForecast.night = parseDayPart(dailyForecastJson.optJSONObject("Night"));
        dailyForecast.sources = parseSources(dailyForecastJson.optJSONArray("Sources"));
        dailyForecast.mobileLink = dailyForecastJson.optString("MobileLink", "");
        dailyForecast.link = dailyForecastJson.optString("Link", "");
        return dailyForecast;
    }

    /**
     * Shared by the Sun and Moon blocks. Keys a block lacks stay at an empty string or 0, and the
     * rise and set epochs become milliseconds.
     */
    private SunMoon parseSunMoon(JSONObject sunMoonJson) {
        if (sunMoonJson == null || sunMoonJson.length() <= 0) {
            return null;
        }
        AccuDayWeather.SunMoon sunMoon = new SunMoon();
        sunMoon.rise = sunMoonJson.optString("Rise", "");
        sunMoon.epochRise = ((sunMoonJson.optLong("EpochRise") * 1000));
        sunMoon.set = sunMoonJson.optString("Set", "");
        sunMoon.epochSet = ((sunMoonJson.optLong("EpochSet") * 1000));
        sunMoon.phase = sunMoonJson.optString("Phase", "");
        sunMoon.age = sunMoonJson.optInt("Age");
        return sunMoon;
    }

    /**
     * Used for the temperature, RealFeel and RealFeel shade blocks. AccuValue.fromJson receives
     * null when Minimum or Maximum is absent.
     */
    private Temperature parseTemperatureRange(JSONObject tempJson) {
        if (tempJson == null || tempJson.length() <= 0) {
            return null;
        }
        AccuDayWeather.Temperature temp = new Temperature();
        temp.minimum = AccuValue.fromJson(tempJson.optJSONObject("Minimum"));
        temp.maximum = AccuValue.fromJson(tempJson.optJSONObject("Maximum"));
        return temp;
    }

    /**
     * Heating and cooling are converted independently, so one can be present without the other.
     */
    private DegreeDaySummary parseDegreeDays(JSONObject degreeDaySummaryJson) {
        if (degreeDaySummaryJson == null || degreeDaySummaryJson.length() <= 0) {
            return null;
        }
        AccuDayWeather.DegreeDaySummary degreeDaySummary = new DegreeDaySummary();
        degreeDaySummary.heating = AccuValue.fromJson(degreeDaySummaryJson.optJSONObject("Heating"));
        degreeDaySummary.cooling = AccuValue.fromJson(degreeDaySummaryJson.optJSONObject("Cooling"));
        return degreeDaySummary;
    }

    /**
     * Reads one air-quality or pollen entry; an empty object gives null, and parseAirAndPollen
     * then skips it.
     */
    private AirAndPollen parseAirAndPollenItem(JSONObject airAndPollenJson) {
        if (airAndPollenJson == null || airAndPollenJson.length() <= 0) {
            return null;
        }
        AccuDayWeather.AirAndPollen airAndPollen = new AirAndPollen();
        airAndPollen.name = airAndPollenJson.optString("Name", "");
        airAndPollen.value = airAndPollenJson.optInt("Value");
        airAndPollen.category = airAndPollenJson.optString("Category", "");
        airAndPollen.categoryValue = airAndPollenJson.optInt("CategoryValue");
        airAndPollen.type = airAndPollenJson.optString("Type", "");
        return airAndPollen;
    }

    public AccuDayWeather parse() {
        // Clearing json first means a prebuilt object or an earlier parse is never reused; only
        // jsonText counts.
        json = null;
        if (!TextUtils.isEmpty(jsonText)) {
            try {
                json = new JSONObject(jsonText);
            } catch (JSONException e) {
                // unparsable text is treated as no data
            }
        }
        // Empty text, invalid text and an empty object all return null.
        if ((json != null) && (json.length() > 0)) {
            return parseForecast(json);
        }
        return null;
    }
}
