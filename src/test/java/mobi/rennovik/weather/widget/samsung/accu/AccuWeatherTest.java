/*
 * Checks that AccuWeather and RAccuCity survive a Parcel round trip and the city's JSON form. It
 * also checks that validity fails for an empty weather, for null and for an empty hour list, that
 * RAccuCity.from returns null for bad text, and that cities compare by key alone. copy writes a
 * value into a Parcel, rewinds it and reads it back through the creator, the path a value takes
 * between processes.
 */
package mobi.rennovik.weather.widget.samsung.accu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import base.aidl.RAccuCity;
import base.aidl.RAccuCurrentWeather;
import base.aidl.RAccuDailyWeather;
import base.aidl.RAccuHourWeather;
import base.aidl.RAccuValue;
import base.aidl.RAccuValueWrapper;
import base.aidl.RAccuWind;
import base.aidl.RDailyForecasts;
import base.aidl.RDayNight;

@RunWith(RobolectricTestRunner.class)
public class AccuWeatherTest {

    private static <T extends Parcelable> T copy(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            // Writing leaves the position at the end, so without rewinding, the read would start
            // past the data.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            // Recycling in finally returns the parcel even when reading throws.
            parcel.recycle();
        }
    }

    private static RAccuValue value(float number, String unit) {
        RAccuValue value = new RAccuValue();
        value.value = number;
        value.unit = unit;
        return value;
    }

    private static RAccuValueWrapper metric(float number, String unit) {
        RAccuValueWrapper wrapper = new RAccuValueWrapper();
        // Only metricValue is set; every other wrapper field keeps its default.
        wrapper.metricValue = value(number, unit);
        return wrapper;
    }

    private static RAccuHourWeather hour(long time, float temperature) {
        RAccuHourWeather hour = new RAccuHourWeather();
        hour.epochDateTime = time;
        hour.temperature = value(temperature, "C");
        hour.rainProbability = 40;
        return hour;
    }

    @Test
    public void weatherAndCitySurviveParcelAndJsonAndCitiesMatchByKey() {
        RAccuCity city = new RAccuCity("226396", "Tokyo");
        city.countryName = "Japan";
        city.timeZoneName = "Asia/Tokyo";
        city.latitude = 35.69f;
        city.longitude = 139.69f;
        // LOCATING is set so the round trip covers cityType as well as plain fields.
        city.cityType = RAccuCity.CityType.LOCATING;

        AccuWeather weather = new AccuWeather();
        weather.mRAccuCity = city;
        weather.mRAccuCurrentWeather = new RAccuCurrentWeather();
        weather.mRAccuCurrentWeather.weatherText = "Partly sunny";
        weather.mRAccuCurrentWeather.temp = metric(18.5f, "C");
        weather.mRAccuCurrentWeather.wind = new RAccuWind();
        weather.mRAccuCurrentWeather.wind.speedValueWrapper = metric(11f, "km/h");
        RDailyForecasts day = new RDailyForecasts();
        day.epochDate = 1700000000000L;
        day.day = new RDayNight();
        day.day.rainProbability = 20;
        weather.mRAccuDailyWeather = new RAccuDailyWeather();
        weather.mRAccuDailyWeather.dailyForecasts = Collections.singletonList(day);
        weather.mRAccuHourWeathers = Arrays.asList(hour(1000L, 17f), hour(2000L, 16f));

        AccuWeather read = copy(weather, AccuWeather.CREATOR);
        assertTrue(read.isDataValid());
        // Comparing the JSON covers every field the JSON form writes, which equals cannot do
        // because it looks at the key alone.
        assertEquals(RAccuCity.toJson(city), RAccuCity.toJson(read.mRAccuCity));
        assertEquals("Partly sunny", read.mRAccuCurrentWeather.weatherText);
        assertEquals(18.5f, read.mRAccuCurrentWeather.temp.metricValue.value, 0f);
        assertEquals(11f, read.mRAccuCurrentWeather.wind.speedValueWrapper.metricValue.value, 0f);
        assertEquals(1700000000000L, read.mRAccuDailyWeather.dailyForecasts.get(0).epochDate);
        assertEquals(20, read.mRAccuDailyWeather.dailyForecasts.get(0).day.rainProbability);
        assertEquals(2, read.mRAccuHourWeathers.size());
        assertEquals(2000L, read.mRAccuHourWeathers.get(1).epochDateTime);
        assertEquals(16f, read.mRAccuHourWeathers.get(1).temperature.value, 0f);

        // An empty weather must survive too, with its null fields still null after reading.
        AccuWeather empty = copy(new AccuWeather(), AccuWeather.CREATOR);
        assertNull(empty.mRAccuCity);
        assertNull(empty.mRAccuHourWeathers);
        assertFalse(AccuWeather.checkValidation(empty));
        assertFalse(AccuWeather.checkValidation(null));
        weather.mRAccuHourWeathers = Collections.emptyList();
        // Changing the original after the copy affects only the original; an empty hour list alone
        // makes it invalid.
        assertFalse(weather.isDataValid());

        // The stored JSON form reads back whole; text without a key or of an unknown type does not.
        String json = RAccuCity.toJson(city);
        assertEquals(json, RAccuCity.toJson(RAccuCity.from(json)));
        assertEquals(RAccuCity.CityType.LOCATING, RAccuCity.from(json).cityType);
        assertNull(RAccuCity.from("{\"localized_name\":\"x\"}"));
        assertNull(RAccuCity.from("not json"));
        assertNull(RAccuCity.from(""));
        // A known key does not save text with an unknown city_type: the whole parse gives null
        // rather than a default type.
        assertNull(RAccuCity.from("{\"key\":\"1\",\"city_type\":\"OTHER\"}"));

        // Equal by key alone, so the manager's maps find a city whatever else it carries.
        Map<RAccuCity, AccuWeather> byCity = new HashMap<>();
        byCity.put(city, weather);
        RAccuCity sameKey = new RAccuCity("226396", "東京");
        assertEquals(city, sameKey);
        // The HashMap lookup with a differently named city succeeds, so hashCode must agree with
        // the key-only equals.
        assertEquals(weather, byCity.get(sameKey));
        // A different key is unequal even with the same name.
        assertNotEquals(city, new RAccuCity("349727", "Tokyo"));
        assertNull(byCity.get(new RAccuCity("349727", "Tokyo")));
    }
}
