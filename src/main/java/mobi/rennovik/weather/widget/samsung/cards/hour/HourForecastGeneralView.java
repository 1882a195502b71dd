/*
 * A CardView that inflates its own layout into itself. It hands all the work of filling the hour
 * row to HoursWeatherView.fillHours, passing the container, the weather and a count of six.
 */
package mobi.rennovik.weather.widget.samsung.cards.hour;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.accu.AccuWeather;
import mobi.rennovik.weather.widget.samsung.view.HoursWeatherView;

/**
 * Card with the next hours side by side in equal columns: time, icon and temperature.
 */
public class HourForecastGeneralView extends CardView {

    private static final int HOUR_COUNT = 6;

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
        // Inflating with this as root attaches the layout's views to the card itself, so the
        // container lookup right after finds them inside this view.
        LayoutInflater.from(context).inflate(R.layout.hour_forecast_general_layout, this);
        hoursContainer = findViewById(R.id.hour_forecast_container);
    }

    /**
     * Shows up to six hours that have not ended yet. With no city or no hourly list the row is
     * left empty.
     */
    public void bindWeather(AccuWeather weather) {
        HoursWeatherView.fillHours(hoursContainer, weather, HOUR_COUNT, true);
    }
}
