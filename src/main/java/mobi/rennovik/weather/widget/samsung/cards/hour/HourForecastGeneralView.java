package mobi.rennovik.weather.widget.samsung.cards.hour;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
 * Card with the next hours side by side in equal columns: time, icon and temperature.
 */
public class HourForecastGeneralView extends CardView {

    private static final int HOUR_COUNT = 6;

    private LayoutInflater inflater;
    private LinearLayout hoursContainer;

    public HourForecastGeneralView(Context context) {
        super(context);
        initView(context);
    }

    public HourForecastGeneralView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.hour_forecast_general_layout, this);
        hoursContainer = (LinearLayout) findViewById(R.id.hour_forecast_container);
    }

    /**
     * Shows up to six hours that have not ended yet. With no city or no hourly list the row is
     * left empty.
     */
    public void bindWeather(AccuWeather weather) {
        hoursContainer.removeAllViews();
        if (weather == null || weather.mRAccuCity == null || weather.mRAccuHourWeathers == null) {
            return;
        }
        String zoneId = CityUtils.getTimeZoneId(weather.mRAccuCity);
        long now = System.currentTimeMillis();
        for (RAccuHourWeather hour : weather.mRAccuHourWeathers) {
            if (hoursContainer.getChildCount() >= HOUR_COUNT) {
                break;
            }
            if (hour == null || hour.epochDateTime + 60 * 60 * 1000L <= now) {
                continue;
            }
            View item = inflater.inflate(R.layout.hour_weather_item, hoursContainer, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            ((TextView) item.findViewById(R.id.hour_time_tv)).setText(
                    DateFormatUtil.formatTime(hour.epochDateTime, zoneId));
            ((ImageView) item.findViewById(R.id.hour_icon_img)).setImageResource(
                    WeatherIcons.getWeatherIcon(hour.weatherIcon, hour.isDaylight));
            ((TextView) item.findViewById(R.id.hour_temp_tv)).setText(hour.temperature == null
                    ? "--" : TemperatureFormatter.formatTemperature(hour.temperature.value));
            hoursContainer.addView(item, params);
        }
    }
}
