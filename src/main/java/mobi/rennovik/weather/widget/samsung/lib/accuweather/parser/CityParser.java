/*
 * Turns one location JSON object into an AccuCity. It copies the top-level fields and, where
 * present, the nested region, country, administrative area, time zone, geo position and
 * supplemental area entries. parse builds the JSONObject from the text only when none is set yet.
 * It returns null when there is no JSON or no Key, and on success stores the parsed JSON as
 * rawJson. A missing nested object leaves the matching AccuCity field unassigned.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.parser;

import android.text.TextUtils;

import java.util.ArrayList;

import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuCity;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuValueWrapper;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.util.NumberParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityParser extends ResponseParser<AccuCity> {
    public CityParser(String jsonText) {
        super(jsonText);
    }

    public AccuCity parse() {
        // A json already set is reused, so calling parse again skips reparsing. The text is parsed
        // only while json is still null.
        if (json == null && !TextUtils.isEmpty(jsonText)) {
            try {
                json = new JSONObject(jsonText);
            } catch (JSONException e) {
                // unparsable text is treated as no data
            }
        }
        if (json == null) {
            return null;
        }

        AccuCity city = new AccuCity();
        // The opt getters return defaults (0, empty string, false) for missing keys instead of
        // throwing.
        city.version = json.optInt("Version");
        city.key = json.optString("Key");
        // An empty Key makes the result unusable, so no city is returned and rawJson is left
        // unset.
        if (TextUtils.isEmpty(city.key)) {
            return null;
        }
        city.type = json.optString("Type");
        city.rank = json.optInt("Rank");
        city.localizedName = json.optString("LocalizedName");
        city.englishName = json.optString("EnglishName");
        city.primaryPostalCode = json.optString("PrimaryPostalCode");
        city.isAlias = json.optBoolean("IsAlias");
        JSONObject regionJson = json.optJSONObject("Region");
        if (regionJson != null) {
            AccuCity.AccuRegion _region = new AccuCity.AccuRegion();
            _region.id = regionJson.optString("ID");
            _region.localizedName = regionJson.optString("LocalizedName");
            _region.englishName = regionJson.optString("EnglishName");
            city.region = _region;
        }

        JSONObject countryJson = json.optJSONObject("Country");
        if (countryJson != null) {
            AccuCity.AccuCountry _country = new AccuCity.AccuCountry();
            _country.id = countryJson.optString("ID");
            _country.localizedName = countryJson.optString("LocalizedName");
            _country.englishName = countryJson.optString("EnglishName");
            city.country = _country;
        }
        JSONObject adminAreaJson = json.optJSONObject("AdministrativeArea");
        if (adminAreaJson != null) {
            AccuCity.AccuAdminArea _adminArea = new AccuCity.AccuAdminArea();
            _adminArea.id = adminAreaJson.optString("ID");
            _adminArea.localizedName = adminAreaJson.optString("LocalizedName");
            _adminArea.englishName = adminAreaJson.optString("EnglishName");
            _adminArea.level = adminAreaJson.optInt("Level");
            _adminArea.localizedType = adminAreaJson.optString("LocalizedType");
            _adminArea.englishType = adminAreaJson.optString("EnglishType");
            _adminArea.countryId = adminAreaJson.optString("CountryID");
            city.adminArea = _adminArea;
        }
        JSONObject timeZoneJson = json.optJSONObject("TimeZone");
        if (timeZoneJson != null) {
            AccuCity.AccuTimeZone _timeZone = new AccuCity.AccuTimeZone();
            _timeZone.code = timeZoneJson.optString("Code");
            _timeZone.name = timeZoneJson.optString("Name");
            // GmtOffset is read with optString, so a numeric JSON value arrives in its text form
            // before NumberParser converts it.
            _timeZone.gmtOffset = NumberParser.parseFloat(timeZoneJson.optString("GmtOffset"));
            _timeZone.isDaylightSaving = timeZoneJson.optBoolean("IsDaylightSaving");
            _timeZone.nextOffsetChange = timeZoneJson.optString("NextOffsetChange");
            city.timeZone = _timeZone;
        }
        JSONObject geoPositionJson = json.optJSONObject("GeoPosition");
        if (geoPositionJson != null) {
            AccuCity.AccuGeoPosition _geoPosition = new AccuCity.AccuGeoPosition();
            _geoPosition.latitude = NumberParser.parseFloat(geoPositionJson.optString("Latitude"));
            _geoPosition.longitude = NumberParser.parseFloat(geoPositionJson.optString("Longitude"));
            JSONObject elevationJson = geoPositionJson.optJSONObject("Elevation");
            if (elevationJson != null) {
                // Elevation is converted to a value wrapper only when the object is present;
                // otherwise the field stays unassigned.
                _geoPosition.valueWrapper = AccuValueWrapper.fromJson(elevationJson);
            }
            city.geoPosition = _geoPosition;
        }
        JSONArray suppAdminAreasJson = json.optJSONArray("SupplementalAdminAreas");
        if (suppAdminAreasJson != null) {
            ArrayList<AccuCity.AccuSuppAdminAreas> suppAreas = new ArrayList<>();
            int length = suppAdminAreasJson.length();
            // Entries are added in array order, one AccuSuppAdminAreas per element.
            for (int idx = 0; idx < length; ++idx) {
                JSONObject obj = suppAdminAreasJson.optJSONObject(idx);
                AccuCity.AccuSuppAdminAreas suppAdminAreas = new AccuCity.AccuSuppAdminAreas();
                suppAdminAreas.level = obj.optInt("Level");
                suppAdminAreas.localizedName = obj.optString("LocalizedName");
                suppAdminAreas.englishName = obj.optString("EnglishName");
                suppAreas.add(suppAdminAreas);
            }
            city.suppAdminAreas = suppAreas;
        }
        // The parsed object is serialized again for getRawJson, so rawJson follows org.json
        // formatting rather than the exact input text.
        rawJson = json.toString();
        return city;
    }
}
