/*
 * Tests WindFormatter's static helpers: speed bands for level and description strings, direction
 * codes for a text resource and an arrow angle, unit conversion, and formatting in the unit saved
 * through WindUnitSettings. The second test depends on call order, because formatSpeed and
 * getUnitLabel(null) read the saved unit that each saveUnit call changes.
 */
package mobi.rennovik.weather.widget.samsung.cards.wind;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.rennovik.weather.widget.samsung.App;
import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.d.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class WindFormatterTest {

    @Test
    public void bandsHaveInclusiveUpperEdgesAndDirectionsMatchEitherOrder() {
        // The speeds come in pairs straddling each band edge: 38.52 is still light and 38.53 high,
        // 61.56 high and 61.57 gale, 87.84 gale and 87.85 storm. Each upper edge therefore belongs
        // to the lower band.
        float[] speeds = {0f, 38.52f, 38.53f, 61.56f, 61.57f, 87.84f, 87.85f};
        int[] levels = {R.string.main_wind_card_light_wind, R.string.main_wind_card_light_wind,
                R.string.main_wind_card_high_wind, R.string.main_wind_card_high_wind,
                R.string.main_wind_card_gale_wind, R.string.main_wind_card_gale_wind, R.string.main_wind_card_storm_wind};
        int[] descriptions = {R.string.wind_light_desc_text, R.string.wind_light_desc_text,
                R.string.wind_high_desc_text, R.string.wind_high_desc_text,
                R.string.wind_gale_desc_text, R.string.wind_gale_desc_text, R.string.wind_storm_desc_text};
        for (int i = 0; i < speeds.length; i++) {
            assertEquals("level at " + speeds[i], levels[i], WindFormatter.getWindLevelRes(speeds[i]));
            assertEquals("description at " + speeds[i], descriptions[i], WindFormatter.getWindDescription(speeds[i]));
        }

        // Codes match regardless of case and letter order, so "ES" and "SE" both give south-east.
        // Empty, null and unknown codes fall back to the east text with angle 0.
        String[] directions = {"W", "s", "N", "E", "ES", "sw", "WN", "en", "", null, "X"};
        int[] texts = {R.string.main_wind_card_direction_w, R.string.main_wind_card_direction_s,
                R.string.main_wind_card_direction_n, R.string.main_wind_card_direction_e,
                R.string.main_wind_card_direction_se, R.string.main_wind_card_direction_sw,
                R.string.main_wind_card_direction_nw, R.string.main_wind_card_direction_ne,
                R.string.main_wind_card_direction_e, R.string.main_wind_card_direction_e, R.string.main_wind_card_direction_e};
        // Angles run clockwise from east: E 0, S 90, W 180, N 270, with the diagonals halfway
        // between.
        int[] angles = {180, 90, 270, 0, 45, 135, 225, 315, 0, 0, 0};
        for (int i = 0; i < directions.length; i++) {
            assertEquals("text of " + directions[i], texts[i], WindFormatter.getDirectionTextRes(directions[i]));
            assertEquals("angle of " + directions[i], angles[i], WindFormatter.getDirectionAngle(directions[i]));
        }
    }

    @Test
    public void speedsAreConvertedToTheSavedUnit() {
        // 36 / 3.6 = 10.0 m/s, and 50 / 3.6 = 13.888, shown as 13.9, so results keep one decimal.
        // 100 km/h is about 62.14 mph, giving 62.1.
        assertEquals(10.0f, WindFormatter.kmhToMps(36f), 0f);
        assertEquals(13.9f, WindFormatter.kmhToMps(50f), 0f);
        assertEquals(62.1f, WindFormatter.kmhToMph(100f), 0f);

        // With nothing saved yet, the unit is m/s; a null argument means "use the saved unit".
        assertEquals("m/s", WindFormatter.getUnitLabel(null));
        assertEquals("10.0m/s", WindFormatter.formatSpeed(36f));
        WindUnitSettings.saveUnit(WindType.MilePerH);
        assertEquals("62.1mi/h", WindFormatter.formatSpeed(100f));
        assertEquals("mi/h", WindFormatter.getUnitLabel(null));
        assertEquals("km/h", WindFormatter.getUnitLabel(WindType.KmPerH));
        WindUnitSettings.saveUnit(WindType.KmPerH);
        assertEquals("36.0km/h", WindFormatter.formatSpeed(36f));
        // An unknown value under the "wind_units" key falls back to m/s, so 50 km/h becomes
        // 13.9m/s.
        SharedPrefs.writeString(App.getAppContext(), "wind_units", "knots");
        assertEquals("13.9m/s", WindFormatter.formatSpeed(50f));
    }
}
