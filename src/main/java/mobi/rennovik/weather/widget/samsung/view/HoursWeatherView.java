/*
 * Shows the hourly forecast as a row of inflated columns inside a horizontal scroller. bindWeather
 * rebuilds that row through fillHours and then returns to the start. fillHours is static and takes
 * any LinearLayout, so other screens can build the same columns with a limit and even widths.
 */
package mobi.rennovik.weather.widget.samsung.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.aidl.RAccuHourWeather;

import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.accu.AccuWeather;
import mobi.rennovik.weather.widget.samsung.accu.WeatherIcons;
import mobi.rennovik.weather.widget.samsung.utils.CityUtils;
import mobi.rennovik.weather.widget.samsung.utils.DateFormatUtil;
import mobi.rennovik.weather.widget.samsung.utils.TemperatureFormatter;

/**
 * Horizontally scrolling strip with one column per coming hour: time, icon and temperature.
 */
public class HoursWeatherView extends HorizontalScrollView {

    /**
     * The row inside the inflated layout that receives one child per hour; it is looked up once,
     * in initView.
     */
    private LinearLayout hoursContainer;

    public HoursWeatherView(Context context) {
        super(context);
        initView(context);
    }

    public HoursWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates straight into this scroller, which becomes the parent of the layout's content.
        LayoutInflater.from(context).inflate(R.layout.hours_weather_layout, this);
        hoursContainer = findViewById(R.id.hours_container);
    }

    /**
     * Rebuilds the strip from the hourly list. Hours that have already ended are skipped; with no
     * city or no hourly list the strip is left empty.
     */
    public void bindWeather(AccuWeather weather) {
        // Integer.MAX_VALUE acts as "no limit", and false keeps each column at its own layout
        // width.
        fillHours(hoursContainer, weather, Integer.MAX_VALUE, false);
        // Returns to the first column, since the previous scroll offset would not match the new
        // list.
        scrollTo(0, 0);
    }

    /**
     * Fills the container with one column (time, icon, temperature) per hour that has not ended,
     * up to maxHours; equalColumns shares the width out evenly. Empty with no city or hourly list.
     */
    public static void fillHours(LinearLayout container, AccuWeather weather, int maxHours, boolean equalColumns) {
        // Cleared before the null checks, so missing data empties the row rather than leaving
        // stale columns.
        container.removeAllViews();
        if (weather == null || weather.mRAccuCity == null || weather.mRAccuHourWeathers == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Times are formatted in the city's own zone, not the device's.
        String zoneId = CityUtils.getTimeZoneId(weather.mRAccuCity);
        long now = System.currentTimeMillis();
        for (RAccuHourWeather hour : weather.mRAccuHourWeathers) {
            // Only columns added in this call are counted, because the container was cleared
            // above: with maxHours 5 the sixth remaining hour stops the loop.
            if (container.getChildCount() >= maxHours) {
                break;
            }
            // An hour ends one hour after its start: one starting at 14:00 is still shown until
            // 15:00 and skipped from then on. epochDateTime is compared with
            // System.currentTimeMillis, so it is taken as milliseconds. Null entries are skipped.
            if (hour == null || hour.epochDateTime + 60 * 60 * 1000L <= now) {
                continue;
            }
            View item = inflater.inflate(R.layout.hour_weather_item, container, false);
            ((TextView) item.findViewById(R.id.hour_time_tv)).setText(
                    DateFormatUtil.formatTime(hour.epochDateTime, zoneId));
            ((ImageView) item.findViewById(R.id.hour_icon_img)).setImageResource(
                    WeatherIcons.getWeatherIcon(hour.weatherIcon, hour.isDaylight));
            ((TextView) item.findViewById(R.id.hour_temp_tv)).setText(hour.temperature == null
                    ? "--" : TemperatureFormatter.formatTemperature(hour.temperature.value));
            if (equalColumns) {
                // Zero width with weight 1 gives each column an equal share of the row.
                item.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
            container.addView(item);
        }
    }
}
