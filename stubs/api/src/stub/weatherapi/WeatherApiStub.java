/*
 * Stands in for the AccuWeather API (api.accuweather.com). It is not a rebuild of that service: it
 * is a small local HTTP server on 127.0.0.1 for the tests and the start example. It answers every
 * path the app's request params build (city search, geoposition, top cities, current conditions,
 * daily and hourly forecasts, indices, radar) in the JSON shape the app's parsers read, computing
 * each answer from the small city data set in weatherapi/cities.json on the class path: name
 * search, nearest city, top cities by rank, lookup by location key, and weather derived from each
 * city's base weather with times relative to now in the city's time zone. An unknown location key
 * answers 400 with a JSON error body.
 */
package stub.weatherapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.zone.ZoneOffsetTransition;
import java.time.zone.ZoneRules;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherApiStub {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    private static final String[] DIRECTIONS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    // Day icon -> night icon, and the night icons' phrases (33..44).
    private static final Map<Integer, Integer> NIGHT_ICON = Map.ofEntries(Map.entry(1, 33), Map.entry(2, 34),
            Map.entry(3, 35), Map.entry(4, 36), Map.entry(5, 37), Map.entry(6, 38), Map.entry(13, 40),
            Map.entry(14, 39), Map.entry(16, 42), Map.entry(17, 41), Map.entry(20, 43), Map.entry(21, 43),
            Map.entry(23, 44), Map.entry(30, 33));
    private static final String[] NIGHT_PHRASE = {"Clear", "Mostly clear", "Partly cloudy", "Intermittent clouds",
            "Hazy moonlight", "Mostly cloudy", "Partly cloudy w/ showers", "Mostly cloudy w/ showers",
            "Partly cloudy w/ t-storms", "Mostly cloudy w/ t-storms", "Mostly cloudy w/ flurries", "Mostly cloudy w/ snow"};
    // Indices: id, name, group, ascending (higher value is better), what the text is about.
    private static final Object[][] INDICES = {
            {1, "Running Forecast", 1, true, "running"},
            {4, "Bicycling Forecast", 1, true, "bicycling"},
            {12, "Stargazing Forecast", 1, true, "stargazing"},
            {29, "Outdoor Activity Forecast", 1, true, "outdoor activities"},
            {25, "Common Cold Forecast", 2, false, "catching a cold"},
            {34, "Soil Moisture Forecast", 3, true, "soil moisture"},
            {40, "Driving Travel Index", 4, true, "driving"}};

    private static final Pattern GEO = Pattern.compile("/locations/v1/cities/geoposition/search(?:\\.json)?");
    private static final Pattern SEARCH = Pattern.compile("/locations/v1/cities(?:/([^/]+))?(?:/([^/]+))?/search(?:\\.json)?");
    private static final Pattern TOP = Pattern.compile("/locations/v1/topcities/(\\d+)(?:\\.json)?");
    private static final Pattern CURRENT = Pattern.compile("/currentconditions/v1/([^/]+?)(?:\\.json)?");
    private static final Pattern DAILY = Pattern.compile("/forecasts/v1/daily/(\\d+)day/([^/]+?)(?:\\.json)?");
    private static final Pattern HOURLY = Pattern.compile("/forecasts/v1/hourly/(\\d+)hour/([^/]+?)(?:\\.json)?");
    private static final Pattern INDEX = Pattern.compile("/indices/v1/daily/(\\d+)day/([^/]+?)(?:/(-?\\d+))?(?:\\.json)?");
    private static final Pattern GROUP = Pattern.compile("/indices/v1/daily/(\\d+)day/([^/]+)/groups/(-?\\d+)(?:\\.json)?");
    private static final Pattern RADAR = Pattern.compile("/imagery/v1/maps/radsat/(\\d+x\\d+)/([^/]+?)(?:\\.json)?");

    private final HttpServer server;
    private final List<JSONObject> cities;

    /** An error answer: the HTTP status and the message of the JSON error body. */
    private static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private WeatherApiStub(HttpServer server, List<JSONObject> cities) {
        this.server = server;
        this.cities = cities;
    }

    /** Starts the server on 127.0.0.1 at port (0 = any free port) and returns it. */
    public static WeatherApiStub start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            WeatherApiStub stub = new WeatherApiStub(server, loadCities());
            server.createContext("/", stub::handle);
            server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** For example http://127.0.0.1:54321 */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Optional argument: the port (default 0, any free port). Prints the base URL, serves until killed. */
    public static void main(String[] args) {
        WeatherApiStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(stub.baseUrl());
    }

    private static List<JSONObject> loadCities() throws IOException {
        try (InputStream in = WeatherApiStub.class.getResourceAsStream("/weatherapi/cities.json")) {
            if (in == null) throw new IOException("weatherapi/cities.json is not on the class path");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            JSONArray array = new JSONObject(out.toString(StandardCharsets.UTF_8)).getJSONArray("cities");
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
            return list;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * Every request is answered, whatever its HTTP method and with no apikey check, while the
     * service refuses requests that lack a valid apikey. A Failure keeps its status; any other
     * runtime exception, such as one from a non-numeric offset, answers 500 with the exception's
     * text as Message.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            body = answer(path, query(exchange.getRequestURI().getRawQuery()));
        } catch (Failure f) {
            status = f.status;
            body = obj("Code", String.valueOf(f.status), "Message", f.getMessage(), "Reference", path).toString();
        } catch (RuntimeException e) {
            status = 500;
            body = obj("Code", "500", "Message", String.valueOf(e), "Reference", path).toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /**
     * Only language, metric, q and offset are read from the query. The details parameter is
     * ignored, so current conditions and forecasts always carry the full field set that the
     * service sends only with details=true.
     */
    private String answer(String path, Map<String, String> q) {
        String lang = q.getOrDefault("language", "en-us");
        boolean metric = "true".equalsIgnoreCase(q.get("metric"));
        Matcher m;
        if (GEO.matcher(path).matches()) return geoposition(q.get("q"), lang).toString();
        if ((m = SEARCH.matcher(path)).matches()) return search(q.get("q"), m.group(1), m.group(2), q.get("offset"), lang).toString();
        if ((m = TOP.matcher(path)).matches()) return topCities(Integer.parseInt(m.group(1)), lang).toString();
        if ((m = CURRENT.matcher(path)).matches()) return new JSONArray().put(current(city(m.group(1)))).toString();
        if ((m = DAILY.matcher(path)).matches()) return daily(city(m.group(2)), count(m.group(1), 45), metric).toString();
        if ((m = HOURLY.matcher(path)).matches()) return hourly(city(m.group(2)), count(m.group(1), 240), metric).toString();
        if ((m = GROUP.matcher(path)).matches()) return indices(city(m.group(2)), count(m.group(1), 15), null, Integer.parseInt(m.group(3))).toString();
        if ((m = INDEX.matcher(path)).matches()) return indices(city(m.group(2)), count(m.group(1), 15),
                m.group(3) == null ? null : Integer.parseInt(m.group(3)), null).toString();
        if ((m = RADAR.matcher(path)).matches()) return radar(city(m.group(2)), m.group(1)).toString();
        throw new Failure(404, "Resource not found: " + path);
    }

    /**
     * Any count from 1 to max is accepted, for example 7day or 3hour, though the service offers
     * only fixed spans. A number beyond int range fails in parseInt and answers 500 instead of
     * 400.
     */
    private static int count(String text, int max) {
        int n = Integer.parseInt(text);
        if (n < 1 || n > max) throw new Failure(400, "Unsupported count: " + n);
        return n;
    }

    /** Lookup by location key; an unknown key is a 400 answer. */
    private JSONObject city(String key) {
        for (JSONObject c : cities) if (c.optString("key").equals(key)) return c;
        throw new Failure(400, "Invalid location key: " + key);
    }

    // ---------------------------------------------------------------- locations

    private JSONArray search(String text, String country, String admin, String offset, String lang) {
        // Only the names in cities.json are searched, as a case-insensitive substring of the
        // English name or any localized name, so q=ari finds a city named Paris. Results are
        // sorted by rank and the first offset of them are dropped; a negative offset counts as 0.
        if (text == null || text.trim().isEmpty()) throw new Failure(400, "Missing required parameter q");
        String needle = text.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : cities) {
            if (country != null && !c.optJSONObject("country").optString("id").equalsIgnoreCase(country)) continue;
            if (admin != null && !c.optJSONObject("admin").optString("id").equalsIgnoreCase(admin)) continue;
            boolean match = c.optString("name").toLowerCase(Locale.ROOT).contains(needle);
            JSONObject names = c.optJSONObject("localizedNames");
            for (Iterator<String> it = names == null ? null : names.keys(); !match && it != null && it.hasNext(); ) {
                match = names.optString(it.next()).toLowerCase(Locale.ROOT).contains(needle);
            }
            if (match) found.add(c);
        }
        found.sort(Comparator.comparingInt(c -> c.optInt("rank")));
        int skip = offset == null || offset.isEmpty() ? 0 : Math.max(0, Integer.parseInt(offset));
        JSONArray result = new JSONArray();
        for (int i = skip; i < found.size(); i++) result.put(location(found.get(i), lang));
        return result;
    }

    private JSONObject geoposition(String position, String lang) {
        // Any valid pair finds the nearest city in the data set by great-circle angle, however far
        // away it is, while the service resolves the point itself. A missing comma or a non-number
        // answers 400.
        String[] parts = position == null ? new String[0] : position.split(",");
        double lat, lon;
        try {
            lat = Double.parseDouble(parts[0].trim());
            lon = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            throw new Failure(400, "Invalid geoposition q: " + position);
        }
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JSONObject c : cities) {
            double d = distance(lat, lon, c.optDouble("latitude"), c.optDouble("longitude"));
            if (d < best) {
                best = d;
                nearest = c;
            }
        }
        return location(nearest, lang);
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private JSONArray topCities(int group, String lang) {
        // The first group cities by rank are returned, so any number works, and one larger than
        // the data set returns all of it; the service accepts only its fixed group sizes.
        List<JSONObject> sorted = new ArrayList<>(cities);
        sorted.sort(Comparator.comparingInt(c -> c.optInt("rank")));
        JSONArray result = new JSONArray();
        for (int i = 0; i < sorted.size() && i < group; i++) result.put(location(sorted.get(i), lang));
        return result;
    }

    /**
     * Only the city name is localized: the full code is tried first, then its part before the dash
     * (fr-ca falls back to fr), then the English name. Weather phrases and region and country
     * names stay English, whereas the service translates them.
     */
    private static String localizedName(JSONObject c, String lang) {
        JSONObject names = c.optJSONObject("localizedNames");
        String code = lang.toLowerCase(Locale.ROOT);
        if (names != null && names.has(code)) return names.optString(code);
        code = code.split("-")[0];
        return names != null && names.has(code) ? names.optString(code) : c.optString("name");
    }

    private JSONObject location(JSONObject c, String lang) {
        JSONObject country = c.optJSONObject("country"), region = c.optJSONObject("region"), admin = c.optJSONObject("admin");
        ZoneId zone = zone(c);
        ZoneRules rules = zone.getRules();
        Instant now = Instant.now();
        boolean dst = rules.isDaylightSavings(now);
        ZoneOffsetTransition next = rules.nextTransition(now);
        double elevation = c.optDouble("elevation");
        return obj("Version", 1, "Key", c.optString("key"), "Type", "City", "Rank", c.optInt("rank"),
                "LocalizedName", localizedName(c, lang), "EnglishName", c.optString("name"), "PrimaryPostalCode", "",
                "Region", obj("ID", region.optString("id"), "LocalizedName", region.optString("name"), "EnglishName", region.optString("name")),
                "Country", obj("ID", country.optString("id"), "LocalizedName", country.optString("name"), "EnglishName", country.optString("name")),
                "AdministrativeArea", obj("ID", admin.optString("id"), "LocalizedName", admin.optString("name"),
                        "EnglishName", admin.optString("name"), "Level", 1, "LocalizedType", admin.optString("type"),
                        "EnglishType", admin.optString("type"), "CountryID", country.optString("id")),
                "TimeZone", obj("Code", TimeZone.getTimeZone(zone).getDisplayName(dst, TimeZone.SHORT, Locale.US),
                        "Name", zone.getId(), "GmtOffset", rules.getOffset(now).getTotalSeconds() / 3600.0,
                        "IsDaylightSaving", dst, "NextOffsetChange", next == null ? null : next.getInstant().toString()),
                "GeoPosition", obj("Latitude", c.optDouble("latitude"), "Longitude", c.optDouble("longitude"),
                        "Elevation", wrap(elevation, "m", 5, Math.round(elevation * 3.28084), "ft", 0)),
                "IsAlias", false, "SupplementalAdminAreas", new JSONArray(), "DataSets", new JSONArray());
    }

    // ---------------------------------------------------------------- weather model

    private static ZoneId zone(JSONObject c) {
        return ZoneId.of(c.optString("timeZone"));
    }

    private static JSONObject base(JSONObject c) {
        return c.optJSONObject("weather");
    }

    /** A per-city, per-date wave in [-1, 1], so every answer for the same date agrees. */
    private static double wave(JSONObject c, LocalDate date, double speed) {
        // The weather is synthesized rather than observed: each daily figure shifts the city's
        // base value by this sine of the day number. Its phase comes from the key's hashCode
        // modulo 7, which is negative when the hash is negative.
        return Math.sin(date.toEpochDay() * speed + c.optString("key").hashCode() % 7);
    }

    private static double max(JSONObject c, LocalDate d) {
        return base(c).optDouble("temperature") + base(c).optDouble("dailyRange") / 2 + 2 * wave(c, d, 1.3);
    }

    private static double min(JSONObject c, LocalDate d) {
        return max(c, d) - base(c).optDouble("dailyRange");
    }

    /** Precipitation probability of the day (night: four fifths of it). */
    private static int precipitation(JSONObject c, LocalDate d, boolean day) {
        int p = (int) Math.max(0, Math.min(100, base(c).optInt("rainProbability") + Math.round(10 * wave(c, d, 0.9))));
        return day ? p : p * 4 / 5;
    }

    private static double windSpeed(JSONObject c, LocalDate d) {
        return base(c).optDouble("windSpeed") * (1 + 0.2 * wave(c, d, 0.7));
    }

    private static int windDirection(JSONObject c, LocalDate d) {
        return (int) ((base(c).optInt("windDirection") + Math.round(15 * wave(c, d, 0.5)) + 360) % 360);
    }

    /** Temperature at a moment: lowest at 03:00, highest at 15:00 local time. */
    private static double temperatureAt(JSONObject c, ZonedDateTime t) {
        double hour = t.getHour() + t.getMinute() / 60.0;
        double lo = min(c, t.toLocalDate()), hi = max(c, t.toLocalDate());
        // For example, with a minimum of 10 and a maximum of 20 this gives 20 at 15:00, 10 at
        // 03:00 and 15 at 09:00, because the term 1 + cos is then 2, 0 and 1.
        return lo + (hi - lo) * (1 + Math.cos(2 * Math.PI * (hour - 15) / 24)) / 2;
    }

    private static int humidityAt(JSONObject c, double temperature) {
        double mean = base(c).optDouble("temperature");
        return (int) Math.max(5, Math.min(100, Math.round(base(c).optInt("humidity") + 2 * (mean - temperature))));
    }

    /** Sunrise and sunset (epoch seconds) of a local date, from the NOAA approximation. */
    private static long[] sun(JSONObject c, LocalDate d) {
        double g = 2 * Math.PI / 365 * (d.getDayOfYear() - 1);
        double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        double phi = Math.toRadians(c.optDouble("latitude")), lon = c.optDouble("longitude");
        double x = Math.cos(Math.toRadians(90.833)) / (Math.cos(phi) * Math.cos(decl)) - Math.tan(phi) * Math.tan(decl);
        // Clamping x keeps acos defined near the poles: polar night gives an hour angle of zero,
        // so rise equals set, and midnight sun gives 180 degrees, a 24-hour day.
        double ha = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, x))));
        long midnightUtc = d.toEpochDay() * 86400;
        return new long[]{midnightUtc + Math.round((720 - 4 * (lon + ha) - eqTime) * 60),
                midnightUtc + Math.round((720 - 4 * (lon - ha) - eqTime) * 60)};
    }

    private static boolean isDaylight(JSONObject c, ZonedDateTime t) {
        long[] sun = sun(c, t.toLocalDate());
        long s = t.toEpochSecond();
        return s >= sun[0] && s < sun[1];
    }

    private static int uvAt(JSONObject c, ZonedDateTime t) {
        long[] sun = sun(c, t.toLocalDate());
        long s = t.toEpochSecond();
        if (s < sun[0] || s >= sun[1]) return 0;
        return (int) Math.round(base(c).optInt("uvIndex") * Math.sin(Math.PI * (s - sun[0]) / (sun[1] - sun[0])));
    }

    private static int icon(JSONObject c, boolean daylight) {
        int icon = base(c).optInt("icon");
        return daylight ? icon : NIGHT_ICON.getOrDefault(icon, icon);
    }

    private static String phrase(JSONObject c, int icon) {
        return icon >= 33 && icon <= 44 ? NIGHT_PHRASE[icon - 33] : base(c).optString("text");
    }

    private static boolean hasPrecipitation(int icon) {
        return (icon >= 12 && icon <= 29) || icon >= 39;
    }

    /** Liquid precipitation of a day part in millimetres. */
    private static double liquid(int probability) {
        return Math.max(0, probability - 25) / 5.0;
    }

    private static double dewPoint(double t, int humidity) {
        double g = Math.log(Math.max(1, humidity) / 100.0) + 17.62 * t / (243.12 + t);
        return 243.12 * g / (17.62 - g);
    }

    private static double realFeel(double t, int humidity, double wind) {
        return t + (humidity - 50) / 20.0 - wind / 10.0;
    }

    private static String uvText(int uv) {
        return uv <= 2 ? "Low" : uv <= 5 ? "Moderate" : uv <= 7 ? "High" : uv <= 10 ? "Very High" : "Extreme";
    }

    private static int uvCategory(int uv) {
        return uv <= 2 ? 1 : uv <= 5 ? 2 : uv <= 7 ? 3 : uv <= 10 ? 4 : 5;
    }

    /**
     * Links point at this server's base URL, where no route serves the /en/ pages, so they answer
     * 404, unlike the service's links to its website.
     */
    private String link(JSONObject c, String page) {
        return baseUrl() + "/en/" + c.optJSONObject("country").optString("id").toLowerCase(Locale.ROOT)
                + "/" + c.optString("key") + "/" + page;
    }

    // ---------------------------------------------------------------- current conditions

    private JSONObject current(JSONObject c) {
        ZonedDateTime now = ZonedDateTime.now(zone(c)).truncatedTo(ChronoUnit.MINUTES);
        LocalDate today = now.toLocalDate();
        boolean daylight = isDaylight(c, now);
        int icon = icon(c, daylight);
        double t = temperatureAt(c, now);
        int humidity = humidityAt(c, t);
        double wind = windSpeed(c, today);
        int uv = uvAt(c, now);
        boolean precip = hasPrecipitation(icon);
        // The hourly rate is one twelfth of the day part's liquid total: probability 55 gives (55
        // - 25) / 5 = 6 mm, which is 0.5 mm an hour. The past-hours sums simply multiply this
        // rate.
        double rate = precip ? liquid(precipitation(c, today, daylight)) / 12 : 0;
        double visibility = base(c).optDouble("visibility");
        double pressure = base(c).optDouble("pressure") + wave(c, today, 0.4) * 3;
        JSONObject precipSummary = obj("Precipitation", mm(rate), "PastHour", mm(rate));
        for (int h : new int[]{3, 6, 9, 12, 18, 24}) putOpt(precipSummary, "Past" + h + "Hours", mm(rate * h));
        JSONObject tempSummary = new JSONObject();
        for (int h : new int[]{6, 12, 24}) {
            double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
            for (int i = 0; i <= h; i++) {
                double v = temperatureAt(c, now.minusHours(i));
                lo = Math.min(lo, v);
                hi = Math.max(hi, v);
            }
            putOpt(tempSummary, "Past" + h + "HourRange", obj("Minimum", temperature(lo), "Maximum", temperature(hi)));
        }
        double departure = max(c, today) - max(c, today.minusDays(1));
        int cloud = base(c).optInt("cloudCover");
        return obj("LocalObservationDateTime", TIME.format(now), "EpochTime", now.toEpochSecond(),
                "WeatherText", phrase(c, icon), "WeatherIcon", icon, "HasPrecipitation", precip,
                "PrecipitationType", precip ? "Rain" : null, "IsDayTime", daylight,
                "Temperature", temperature(t), "RealFeelTemperature", temperature(realFeel(t, humidity, wind)),
                "RealFeelTemperatureShade", temperature(realFeel(t, humidity, wind) - 1.5),
                "RelativeHumidity", humidity, "DewPoint", temperature(dewPoint(t, humidity)),
                "Wind", obj("Direction", direction(windDirection(c, today)), "Speed", speed(wind)),
                "WindGust", obj("Speed", speed(wind * 1.5)), "UVIndex", uv, "UVIndexText", uvText(uv),
                "Visibility", wrap(round(visibility), "km", 6, round(visibility * 0.621371), "mi", 2),
                "ObstructionsToVisibility", visibility < 5 ? "H" : "", "CloudCover", cloud,
                "Ceiling", wrap(Math.round(12000 - cloud * 100.0), "m", 5, Math.round((12000 - cloud * 100.0) * 3.28084), "ft", 0),
                "Pressure", wrap(round(pressure), "mb", 14, round(pressure * 0.02953), "inHg", 12),
                "PressureTendency", obj("LocalizedText", "Steady", "Code", "S"),
                "Past24HourTemperatureDeparture", wrap(round(departure), "C", 17, round(departure * 1.8), "F", 18),
                "ApparentTemperature", temperature(t + 1), "WindChillTemperature", temperature(t < 10 ? t - wind / 8 : t),
                "WetBulbTemperature", temperature((t + dewPoint(t, humidity)) / 2), "Precip1hr", mm(rate),
                "PrecipitationSummary", precipSummary, "TemperatureSummary", tempSummary,
                "MobileLink", link(c, "current-weather"), "Link", link(c, "current-weather"));
    }

    // ---------------------------------------------------------------- daily forecast

    private JSONObject daily(JSONObject c, int days, boolean metric) {
        ZoneId zone = zone(c);
        LocalDate today = LocalDate.now(zone);
        JSONArray forecasts = new JSONArray();
        for (int i = 0; i < days; i++) {
            LocalDate d = today.plusDays(i);
            ZonedDateTime date = d.atTime(7, 0).atZone(zone);
            long[] sun = sun(c, d);
            double age = ((date.toEpochSecond() - 947182440L) / 86400.0) % 29.530588853;
            long moonRise = sun[0] + Math.round(age / 29.530588853 * 86400);
            double hi = max(c, d), lo = min(c, d);
            int humidity = base(c).optInt("humidity");
            double wind = windSpeed(c, d);
            double mean = metric ? (hi + lo) / 2 : (hi + lo) * 0.9 + 32;
            double degreeBase = metric ? 18 : 65;
            int uv = base(c).optInt("uvIndex");
            forecasts.put(obj("Date", TIME.format(date), "EpochDate", date.toEpochSecond(),
                    "Sun", obj("Rise", at(sun[0], zone), "EpochRise", sun[0], "Set", at(sun[1], zone), "EpochSet", sun[1]),
                    "Moon", obj("Rise", at(moonRise, zone), "EpochRise", moonRise,
                            "Set", at(moonRise + 44700, zone), "EpochSet", moonRise + 44700,
                            "Phase", moonPhase(age), "Age", (int) age),
                    "Temperature", obj("Minimum", temperature(lo, metric), "Maximum", temperature(hi, metric)),
                    "RealFeelTemperature", obj("Minimum", temperature(realFeel(lo, humidity, wind), metric),
                            "Maximum", temperature(realFeel(hi, humidity, wind), metric)),
                    "RealFeelTemperatureShade", obj("Minimum", temperature(realFeel(lo, humidity, wind) - 1.5, metric),
                            "Maximum", temperature(realFeel(hi, humidity, wind) - 1.5, metric)),
                    "HoursOfSun", round((sun[1] - sun[0]) / 3600.0 * (1 - base(c).optInt("cloudCover") / 100.0)),
                    "DegreeDaySummary", obj("Heating", value(Math.round(Math.max(0, degreeBase - mean)), metric ? "C" : "F", metric ? 17 : 18),
                            "Cooling", value(Math.round(Math.max(0, mean - degreeBase)), metric ? "C" : "F", metric ? 17 : 18)),
                    "AirAndPollen", airAndPollen(c, hi, humidity, uv),
                    "Day", dayPart(c, d, true, metric), "Night", dayPart(c, d, false, metric),
                    "Sources", new JSONArray().put("AccuWeather"),
                    "MobileLink", link(c, "daily-weather-forecast?day=" + (i + 1)),
                    "Link", link(c, "daily-weather-forecast?day=" + (i + 1))));
        }
        ZonedDateTime start = today.atTime(7, 0).atZone(zone);
        String text = base(c).optString("text");
        JSONObject headline = obj("EffectiveDate", TIME.format(start), "EffectiveEpochDate", start.toEpochSecond(),
                "Severity", 4, "Text", text + " today", "Category", precipitation(c, today, true) >= 50 ? "rain" : "",
                "EndDate", TIME.format(start.plusDays(1)), "EndEpochDate", start.plusDays(1).toEpochSecond(),
                "MobileLink", link(c, "weather-forecast"), "Link", link(c, "weather-forecast"));
        return obj("Headline", headline, "DailyForecasts", forecasts);
    }

    private static String moonPhase(double age) {
        String[] phases = {"New", "WaxingCrescent", "First", "WaxingGibbous", "Full", "WaningGibbous", "Last", "WaningCrescent"};
        return phases[(int) Math.floor((age + 1.845) / 3.691) % 8];
    }

    private static JSONArray airAndPollen(JSONObject c, double max, int humidity, int uv) {
        int air = (int) Math.round(15 + humidity / 4.0 + (10 - Math.min(10, base(c).optDouble("visibility"))) * 5);
        JSONArray list = new JSONArray();
        list.put(obj("Name", "AirQuality", "Value", air, "Category", air <= 50 ? "Good" : air <= 100 ? "Moderate" : "Unhealthy",
                "CategoryValue", air <= 50 ? 1 : air <= 100 ? 2 : 3, "Type", "Ozone"));
        // Pollen and air quality come from these formulas, not from measurements: a maximum of 25
        // gives Grass 30, which is Moderate because it lies between 50/3 and 50.
        Object[][] pollen = {{"Grass", (max - 10) * 2, 50.0}, {"Mold", humidity * 40.0, 6500.0},
                {"Ragweed", max - 20, 10.0}, {"Tree", (max - 8) * 3, 90.0}};
        for (Object[] p : pollen) {
            int v = (int) Math.max(0, Math.round((Double) p[1]));
            double high = (Double) p[2];
            int category = v < high / 3 ? 1 : v < high ? 2 : 3;
            list.put(obj("Name", p[0], "Value", v, "Category", category == 1 ? "Low" : category == 2 ? "Moderate" : "High",
                    "CategoryValue", category));
        }
        list.put(obj("Name", "UVIndex", "Value", uv, "Category", uvText(uv), "CategoryValue", uvCategory(uv)));
        return list;
    }

    private static JSONObject dayPart(JSONObject c, LocalDate d, boolean day, boolean metric) {
        int icon = icon(c, day);
        int precipitation = precipitation(c, d, day);
        boolean snow = max(c, d) <= 1;
        boolean storm = (icon >= 15 && icon <= 17) || icon == 41 || icon == 42;
        double wind = windSpeed(c, d) * (day ? 1 : 0.7);
        double mm = liquid(precipitation);
        double hi = max(c, d);
        String feel = hi >= 28 ? "hot" : hi >= 18 ? "pleasant" : hi >= 8 ? "cool" : "cold";
        return obj("Icon", icon, "IconPhrase", phrase(c, icon), "HasPrecipitation", hasPrecipitation(icon),
                "ShortPhrase", phrase(c, icon), "LongPhrase", phrase(c, icon) + (day ? " and " + feel : ""),
                "PrecipitationProbability", precipitation, "ThunderstormProbability", storm ? precipitation / 2 : precipitation / 10,
                "RainProbability", snow ? 0 : precipitation, "SnowProbability", snow ? precipitation : 0, "IceProbability", 0,
                "Wind", obj("Speed", speed(wind, metric), "Direction", direction(windDirection(c, d))),
                "WindGust", obj("Speed", speed(wind * 1.5, metric), "Direction", direction(windDirection(c, d))),
                "TotalLiquid", amount(mm, metric), "Rain", amount(snow ? 0 : mm, metric),
                "Snow", amount(snow ? mm : 0, metric), "Ice", amount(0, metric),
                "HoursOfPrecipitation", Math.round(mm / 1.5), "HoursOfRain", snow ? 0 : Math.round(mm / 1.5),
                "CloudCover", base(c).optInt("cloudCover"));
    }

    // ---------------------------------------------------------------- hourly forecast

    private JSONArray hourly(JSONObject c, int hours, boolean metric) {
        ZonedDateTime first = ZonedDateTime.now(zone(c)).truncatedTo(ChronoUnit.HOURS).plusHours(1);
        JSONArray list = new JSONArray();
        for (int i = 0; i < hours; i++) {
            ZonedDateTime t = first.plusHours(i);
            LocalDate d = t.toLocalDate();
            boolean daylight = isDaylight(c, t);
            int icon = icon(c, daylight);
            double temp = temperatureAt(c, t);
            int humidity = humidityAt(c, temp);
            double wind = windSpeed(c, d);
            int precipitation = precipitation(c, d, daylight);
            boolean snow = temp <= 0;
            double mm = hasPrecipitation(icon) ? liquid(precipitation) / 12 : 0;
            double visibility = base(c).optDouble("visibility");
            int cloud = base(c).optInt("cloudCover");
            int uv = uvAt(c, t);
            list.put(obj("DateTime", TIME.format(t), "EpochDateTime", t.toEpochSecond(), "WeatherIcon", icon,
                    "IconPhrase", phrase(c, icon), "HasPrecipitation", hasPrecipitation(icon), "IsDaylight", daylight,
                    "Temperature", temperature(temp, metric), "RealFeelTemperature", temperature(realFeel(temp, humidity, wind), metric),
                    "WetBulbTemperature", temperature((temp + dewPoint(temp, humidity)) / 2, metric),
                    "DewPoint", temperature(dewPoint(temp, humidity), metric),
                    "Wind", obj("Speed", speed(wind, metric), "Direction", direction(windDirection(c, d))),
                    "WindGust", obj("Speed", speed(wind * 1.5, metric)), "RelativeHumidity", humidity,
                    "Visibility", metric ? value(round(visibility), "km", 6) : value(round(visibility * 0.621371), "mi", 2),
                    "Ceiling", metric ? value(Math.round(12000 - cloud * 100.0), "m", 5) : value(Math.round((12000 - cloud * 100.0) * 3.28084), "ft", 0),
                    "UVIndex", uv, "UVIndexText", uvText(uv), "PrecipitationProbability", precipitation,
                    "RainProbability", snow ? 0 : precipitation, "SnowProbability", snow ? precipitation : 0, "IceProbability", 0,
                    "TotalLiquid", amount(mm, metric), "Rain", amount(snow ? 0 : mm, metric), "Snow", amount(snow ? mm : 0, metric),
                    "Ice", amount(0, metric), "CloudCover", cloud,
                    "MobileLink", link(c, "hourly-weather-forecast"), "Link", link(c, "hourly-weather-forecast")));
        }
        return list;
    }

    // ---------------------------------------------------------------- indices and radar

    /** All indices, one index (index != null) or one group (group != null), for each of the days. */
    private JSONArray indices(JSONObject c, int days, Integer index, Integer group) {
        ZoneId zone = zone(c);
        LocalDate today = LocalDate.now(zone);
        JSONArray list = new JSONArray();
        for (Object[] def : INDICES) {
            if (index != null && !index.equals(def[0])) continue;
            if (group != null && !group.equals(def[2])) continue;
            for (int i = 0; i < days; i++) {
                LocalDate d = today.plusDays(i);
                ZonedDateTime date = d.atTime(7, 0).atZone(zone);
                // Values are clamped to 0..10 and each category spans 2, so 7.3 gives category 4,
                // Very Good or Very High. Only these seven indices exist, and an id or group that
                // matches none of them answers 400.
                double value = Math.max(0, Math.min(10, round(indexValue(c, d, (Integer) def[0]))));
                boolean ascending = (Boolean) def[3];
                int category = Math.min(5, 1 + (int) (value / 2));
                String name = ascending ? new String[]{"Poor", "Fair", "Good", "Very Good", "Excellent"}[category - 1]
                        : new String[]{"Low", "Moderate", "High", "Very High", "Extreme"}[category - 1];
                list.put(obj("Name", def[1], "ID", def[0], "Ascending", ascending, "LocalDateTime", TIME.format(date),
                        "EpochDateTime", date.toEpochSecond(), "Value", value, "Category", name, "CategoryValue", category,
                        "Text", name + (ascending ? " conditions for " : " risk of ") + def[4],
                        "MobileLink", link(c, "activities?id=" + def[0]), "Link", link(c, "activities?id=" + def[0])));
            }
        }
        if (list.length() == 0) throw new Failure(400, index != null ? "Invalid index: " + index : "Invalid group: " + group);
        return list;
    }

    private static double indexValue(JSONObject c, LocalDate d, int id) {
        double hi = max(c, d), lo = min(c, d), wind = windSpeed(c, d);
        int rain = precipitation(c, d, true), humidity = base(c).optInt("humidity"), cloud = base(c).optInt("cloudCover");
        switch (id) {
            case 1: return 10 - rain / 12.0 - Math.abs(hi - 15) / 3 - wind / 15;
            case 4: return 10 - rain / 12.0 - Math.abs(hi - 20) / 3 - wind / 10;
            case 12: return 10 - cloud / 10.0 - precipitation(c, d, false) / 20.0;
            case 29: return 10 - rain / 12.0 - Math.abs(hi - 22) / 3 - wind / 15;
            case 25: return humidity / 20.0 + (hi - lo) / 3 + Math.max(0, 10 - hi) / 4;
            case 34: return rain / 10.0 + humidity / 25.0 - (hi - 20) / 10;
            default: return 10 - rain / 10.0 - Math.max(0, 5 - base(c).optDouble("visibility")) - (lo < 0 ? 3 : 0);
        }
    }

    private JSONObject radar(JSONObject c, String size) {
        ZoneId zone = zone(c);
        ZonedDateTime last = ZonedDateTime.now(zone).truncatedTo(ChronoUnit.MINUTES);
        // Frames are the last ten 10-minute marks, oldest first: at 14:37 they run from 13:00 to
        // 14:30. Their image URLs point at this server, which has no imagery route and answers
        // 404, while the service links to real images.
        last = last.minusMinutes(last.getMinute() % 10);
        JSONArray radar = new JSONArray(), satellite = new JSONArray();
        for (int i = 9; i >= 0; i--) {
            ZonedDateTime t = last.minusMinutes(10L * i);
            String frame = "/" + size + "/" + c.optString("key") + "/" + t.toEpochSecond() + ".png";
            radar.put(obj("Date", TIME.format(t), "Url", baseUrl() + "/imagery/radar" + frame));
            satellite.put(obj("Date", TIME.format(t), "Url", baseUrl() + "/imagery/satellite" + frame));
        }
        return obj("Radar", obj("Size", size, "Images", radar), "Satellite", obj("Size", size, "Images", satellite),
                "MobileLink", link(c, "weather-radar"), "Link", link(c, "weather-radar"));
    }

    // ---------------------------------------------------------------- JSON helpers

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            putOpt(o, (String) keysAndValues[i], keysAndValues[i + 1] == null ? JSONObject.NULL : keysAndValues[i + 1]);
        }
        return o;
    }

    private static void putOpt(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static JSONObject value(Object value, String unit, int unitType) {
        return obj("Value", value, "Unit", unit, "UnitType", unitType);
    }

    private static JSONObject wrap(Object metric, String metricUnit, int metricType, Object imperial, String imperialUnit, int imperialType) {
        return obj("Metric", value(metric, metricUnit, metricType), "Imperial", value(imperial, imperialUnit, imperialType));
    }

    /** Celsius and Fahrenheit wrapper (current conditions). */
    private static JSONObject temperature(double celsius) {
        return wrap(round(celsius), "C", 17, Math.round(celsius * 1.8 + 32), "F", 18);
    }

    /** One temperature value in the asked unit (forecasts). */
    private static JSONObject temperature(double celsius, boolean metric) {
        return metric ? value(round(celsius), "C", 17) : value(Math.round(celsius * 1.8 + 32), "F", 18);
    }

    private static JSONObject speed(double kmh) {
        return wrap(round(kmh), "km/h", 7, round(kmh * 0.621371), "mi/h", 9);
    }

    private static JSONObject speed(double kmh, boolean metric) {
        return metric ? value(round(kmh), "km/h", 7) : value(round(kmh * 0.621371), "mi/h", 9);
    }

    private static JSONObject mm(double mm) {
        return wrap(round(mm), "mm", 3, Math.round(mm / 25.4 * 100) / 100.0, "in", 1);
    }

    private static JSONObject amount(double mm, boolean metric) {
        return metric ? value(round(mm), "mm", 3) : value(Math.round(mm / 25.4 * 100) / 100.0, "in", 1);
    }

    private static JSONObject direction(int degrees) {
        String name = DIRECTIONS[(int) Math.round(degrees / 22.5) % 16];
        return obj("Degrees", degrees, "Localized", name, "English", name);
    }

    private static String at(long epochSecond, ZoneId zone) {
        return TIME.format(Instant.ofEpochSecond(epochSecond).atZone(zone));
    }
}
