/*
 * Builds the weather details screen from a layout and fills it from an AccuWeather result.
 * initViews inflates the layout into this frame, caches its child views and registers for scroll
 * changes. setData then writes the update time, the current conditions and today's forecast
 * values, and finally hands the whole result to four card views. It returns at the first missing
 * piece (result, city, current weather or daily forecasts), so every field after that point keeps
 * its earlier text, and the cards are rebound only when a non-empty daily list exists.
 */
package mobi.rennovik.weather.widget.samsung.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.aidl.RAccuCity;
import base.aidl.RAccuCurrentWeather;
import base.aidl.RDailyForecasts;

import java.math.BigDecimal;
import java.util.List;

import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.accu.AccuWeather;
import mobi.rennovik.weather.widget.samsung.accu.WeatherIcons;
import mobi.rennovik.weather.widget.samsung.cards.hour.HourForecastGeneralView;
import mobi.rennovik.weather.widget.samsung.cards.rain.ProbablityCardView;
import mobi.rennovik.weather.widget.samsung.cards.wind.WindCard;
import mobi.rennovik.weather.widget.samsung.cards.wind.WindFormatter;
import mobi.rennovik.weather.widget.samsung.utils.CityUtils;
import mobi.rennovik.weather.widget.samsung.utils.DateFormatUtil;
import mobi.rennovik.weather.widget.samsung.utils.DensityUtils;
import mobi.rennovik.weather.widget.samsung.utils.TemperatureFormatter;
import mobi.rennovik.weather.widget.samsung.utils.WeatherTextTranslator;

public class DetailsView extends FrameLayout implements View.OnClickListener,
        ExplicitScrollView.OnScrollChangeListener {
    private int scrollThreshold;

    private LinearLayout bodyContainer;
    private ExplicitScrollView scrollView;
    private LinearLayout detailsLayout;
    private TextView updateTimeText;
    private ImageView iconImage;
    private TextView descText;
    private TextView currentTempText;
    private TextView highestTempText;
    private TextView lowestTempText;
    private TextView windTitleText;
    private TextView windText;
    private RotateImageView windDirectionImage;
    private TextView precipitationText;

    private TextView pressureText;
    private TextView humidityText;
    private TextView dayLengthText;
    private TextView visibilityText;
    private HoursWeatherView hourlyWeatherView;
    private WindCard windCardView;
    private ProbablityCardView rainProbabilityCard;
    private HourForecastGeneralView hourForecastView;

    public DetailsView(Context context) {
        super(context);

        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the layout straight to the frame, so contentView is
        // this view and every lookup below searches the inflated layout.
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.activity_details, this);

        scrollView = contentView.findViewById(R.id.details_scrollview);
        bodyContainer = contentView.findViewById(R.id.body_container);
        detailsLayout = contentView.findViewById(R.id.details_linear);

        updateTimeText = contentView.findViewById(R.id.update_time_tv);
        iconImage = contentView.findViewById(R.id.icon_img);
        descText = contentView.findViewById(R.id.desc_tv);
        currentTempText = contentView.findViewById(R.id.curr_temp_tv);
        highestTempText = contentView.findViewById(R.id.highest_temp_tv);
        lowestTempText = contentView.findViewById(R.id.lowest_temp_tv);

        windText = contentView.findViewById(R.id.wind_tv);
        windTitleText = contentView.findViewById(R.id.wind_title_text);
        windDirectionImage = contentView
                .findViewById(R.id.card_wind_direction_img);

        precipitationText = contentView.findViewById(R.id.precipitation_tv);
        pressureText = contentView.findViewById(R.id.pressure_tv);
        humidityText = contentView.findViewById(R.id.humidity_tv);
        dayLengthText = contentView.findViewById(R.id.day_length_tv);
        visibilityText = contentView.findViewById(R.id.visible_tv);

        hourlyWeatherView = contentView.findViewById(R.id.weather_scan_view);
        windCardView = contentView
                .findViewById(R.id.wind_card_view);
        rainProbabilityCard = contentView.findViewById(R.id.rain_probablity_card_view);
        hourForecastView = contentView.findViewById(R.id.hour_forecast_view);
        scrollView.setOnScrollChangeListener(this);
        // A quarter of the screen width in pixels, the distance that onScrollChanged measures the
        // scroll offset against.
        scrollThreshold = DensityUtils.getScreenWidthPx(context) / 4;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        float alfa = (float) (scrollThreshold - t) / (float) scrollThreshold;
    }

    /**
     * Reserves borderSize pixels below the scrolling content and sets the container's other three
     * paddings to zero.
     */
    public void setAdBorder(int borderSize) {
        bodyContainer.setPadding(0, 0, 0, borderSize);
    }

    public void setData(AccuWeather weather) {
        // A null result or null city leaves the whole screen unchanged.
        if (weather == null) {
            return;
        }

        RAccuCity city = weather.mRAccuCity;

        if (city == null) {
            return;
        }

        // The update time is the device clock at bind time, formatted in the city's time zone.
        String date = DateFormatUtil.formatDate(System.currentTimeMillis(),
                CityUtils.getTimeZoneId(city));
        String time = DateFormatUtil.formatTime(System.currentTimeMillis(),
                CityUtils.getTimeZoneId(city));
        // Time first, then date, joined by one space.
        updateTimeText.setText(time + " " + date);

        RAccuCurrentWeather currentWeather = weather.mRAccuCurrentWeather;

        // Without current conditions, only the update time changes.
        if (currentWeather == null) {
            return;
        }

        // Icon and description change together, and only when a description text exists; an empty
        // text keeps the previous icon.
        if (!TextUtils.isEmpty(currentWeather.weatherText)) {
            int resId = WeatherIcons.getWeatherIcon(currentWeather.weatherIcon,
                    currentWeather.isDayTime);
            iconImage.setImageResource(resId);
            String description = WeatherTextTranslator
                    .translate(currentWeather.weatherText);
            descText.setText(description);
        }

        String temperature = TemperatureFormatter.formatTemperature(currentWeather.temp);
        currentTempText.setText(temperature);



        // With no direction text the title ends in "--" and the arrow is hidden until a direction
        // comes.
        if (TextUtils.isEmpty(currentWeather.wind.directionValue.english)) {
            windTitleText.setText(getContext().getString(R.string.wind_title) + " --");
            windDirectionImage.setVisibility(View.GONE);
        } else {
            windTitleText.setText(getContext().getString(R.string.wind_title) + " " +
                    currentWeather.wind.directionValue.english);
            windDirectionImage.setVisibility(View.VISIBLE);
        }

        // The wind line shows the metric gust speed, while the title and arrow follow the wind
        // direction text.
        String windSpeed = WindFormatter.formatSpeed(
                currentWeather.windGustSpeed.metricValue.value);
        windText.setText(windSpeed);
        // The arrow is turned 90 degrees less than the angle from WindFormatter, so 180 becomes
        // 90; the rotation is set even while the arrow is hidden.
        int degree = WindFormatter.getDirectionAngle(currentWeather.wind.directionValue.english);

        windDirectionImage.setRotateDegree(degree - 90);

        // Pressure and humidity show raw values with fixed unit suffixes and no rounding.
        pressureText.setText(currentWeather.pressure.metricValue.value + "hPa");
        humidityText.setText(currentWeather.relativeHum + "%");

        double meterVisiblity = currentWeather.visibilty.metricValue.value;
        // Visibility is rounded half-up to one decimal and given a km suffix, so 16.09 becomes
        // 16.1km and 10 becomes 10.0km.
        BigDecimal v = new BigDecimal(meterVisiblity).setScale(1, BigDecimal.ROUND_HALF_UP);
        visibilityText.setText(v + "km");

        // A missing daily block counts as an empty list; either case ends setData here, before the
        // forecast fields and the cards are filled.
        List<RDailyForecasts> dailyForecasts = weather.mRAccuDailyWeather == null ? null
                : weather.mRAccuDailyWeather.dailyForecasts;
        Log.d("DetailsFragmentView", "setData: " + dailyForecasts);
        if (dailyForecasts == null || dailyForecasts.isEmpty()) {
            return;
        }

        // The entry is chosen from the current time and the city's time zone; a null result puts
        // dashes in the forecast fields, but the cards are still bound.
        RDailyForecasts targetForecast = DateFormatUtil.findDailyForecast(
                CityUtils.getTimeZoneId(city), dailyForecasts, System.currentTimeMillis());

        Log.d("DetailsFragmentView", "setData1: " + city + " " +
                CityUtils.getCityKey(city) + " " + targetForecast);

        if (targetForecast != null) {
            String high = TemperatureFormatter.formatTemperatureValue(
                    targetForecast.temperature.maximum);
            highestTempText.setText(high);
            String low = TemperatureFormatter.formatTemperatureValue(
                    targetForecast.temperature.minimum);
            lowestTempText.setText(low);
            // Precipitation shows the daytime probability of that entry with a percent sign.
            String p = String.valueOf(targetForecast.day.rainProbability);
            precipitationText.setText(p + "%");

            // Sunset minus sunrise is read as milliseconds: 48,300,000 gives 805 minutes, shown as
            // 13h25m; minutes are not zero-padded, so 7 minutes shows as 13h7m.
            long sunInterval = targetForecast.sun.epochSet - targetForecast.sun.epochRise;
            int dayLengthMinutes = (int) sunInterval / 60 / 1000;
            int hour = (dayLengthMinutes / 60);
            int min = dayLengthMinutes - hour * 60;
            String dayLengthStr = hour + "h" + min + "m";
            dayLengthText.setText(dayLengthStr);
        } else {
            highestTempText.setText("--");
            lowestTempText.setText("--");
            precipitationText.setText("--");
        }

        // Each card receives the whole AccuWeather object rather than a single part of it.
        hourForecastView.bindWeather(weather);
        hourlyWeatherView.bindWeather(weather);
        windCardView.setData(weather);
        rainProbabilityCard.setData(weather);
    }
}
