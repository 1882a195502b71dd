/*
 * Fills a card with the forecast entry for one day ahead in the city's time zone: temperature
 * range, weekday and date, icon phrase, long phrase, icon, wind speed and the rain or snow chance.
 * setData looks up the entry, writes the views and stores the entry in dailyForecast. The wind
 * unit broadcast then calls onWindTypeChanged, which redraws just the wind text from that stored
 * entry. Listening for the broadcast follows the window attach and detach callbacks. A missing
 * data object, entry or city puts "--" in every text and clears both images.
 */
package mobi.rennovik.weather.widget.samsung.cards.todaytomorrow;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.aidl.RAccuCity;
import base.aidl.RDailyForecasts;
import base.aidl.RDayNight;

import java.util.TimeZone;

import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.accu.AccuWeather;
import mobi.rennovik.weather.widget.samsung.accu.WeatherIcons;
import mobi.rennovik.weather.widget.samsung.cards.wind.WindFormatter;
import mobi.rennovik.weather.widget.samsung.cards.wind.WindType;
import mobi.rennovik.weather.widget.samsung.cards.wind.WindUnitReceiver;
import mobi.rennovik.weather.widget.samsung.utils.CityUtils;
import mobi.rennovik.weather.widget.samsung.utils.DateFormatUtil;
import mobi.rennovik.weather.widget.samsung.utils.TemperatureFormatter;

public class TomorrowCardView extends CardView implements WindUnitReceiver.UnitChangeListener {

    private ImageView weatherIcon;
    private TextView iconPhraseText;
    private TextView tempValue;
    private TextView longPhraseText;
    private TextView dateText;
    private TextView weekText;
    private ImageView weatherTypeIcon;
    private TextView rainProbabilityText;
    private TextView windSpeedText;

    private WindUnitReceiver windReceiver;
    /**
     * Last entry drawn, or null before the first setData and after a failed one, which turns unit
     * changes into a no-op.
     */
    private RDailyForecasts dailyForecast;

    public TomorrowCardView(Context context) {
        super(context);
        initViews(context);
    }

    public TomorrowCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * The layout is inflated with this card as parent so its children become the card's content.
     * The receiver is created here but listens only after onAttachedToWindow registers it.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(R.layout.weather_card_tomorrow, this);
        weatherIcon = content.findViewById(R.id.weatherIcon);
        iconPhraseText = content.findViewById(R.id.iconPhrase);
        tempValue = content.findViewById(R.id.tempValue);
        longPhraseText = content.findViewById(R.id.longPhrase);
        dateText = content.findViewById(R.id.date);
        weekText = content.findViewById(R.id.week);
        weatherTypeIcon = content.findViewById(R.id.weatherType);
        rainProbabilityText = content.findViewById(R.id.rainProbability);
        windSpeedText = content.findViewById(R.id.windSpeed);

        windReceiver = new WindUnitReceiver(context);

    }

    /**
     * The broadcast's unit is ignored, and the new text comes from WindFormatter.formatSpeed
     * reading the stored unit. The text changes only if that unit was saved before the broadcast
     * went out. Negative speeds become 0.
     */
    @Override
    public void onWindTypeChanged(WindType windType) {
        if (dailyForecast != null && dailyForecast.day != null) {
            float speed = 0;
            if (dailyForecast.day.wind != null && dailyForecast.day.wind.speed != null) {
                speed = dailyForecast.day.wind.speed.value;
            }
            if (speed < 0) speed = 0;
            windSpeedText.setText(WindFormatter.formatSpeed(speed));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach registers once and each detach unregisters once. Unregistering a receiver
        // that is not registered makes Context.unregisterReceiver throw IllegalArgumentException.
        if (windReceiver != null) windReceiver.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (windReceiver != null) windReceiver.unregister();
    }

    /**
     * Success is set once an entry and the city exist, even if the entry lacks temperature bounds
     * or a day part. Those views then keep their earlier contents.
     */
    public void setData(AccuWeather data){
        boolean dataSuccess = false;
        if (data != null) {
            // 24 * 60 * 60 * 1000 = 86,400,000 ms. Adding it to now selects the forecast for the
            // day one day ahead in the city's time zone.
            long oneDay = 24 * 60 * 60 * 1000l;
            // The shifted instant goes to the same lookup the today card uses with the plain
            // current time. Both cards read the same daily list and differ only in the instant
            // passed.
            long time = System.currentTimeMillis() + oneDay;
            dailyForecast = DateFormatUtil.getDailyForecast(CityUtils.getTimeZone(data.mRAccuCity), data.mRAccuDailyWeather, time);
            RAccuCity city = data.mRAccuCity;
            if (dailyForecast != null && city != null) {

                // Both bounds must exist before the range is formatted. If either is absent, the
                // previous temperature text stays.
                if (dailyForecast.temperature != null &&
                        dailyForecast.temperature.minimum != null &&
                        dailyForecast.temperature.maximum != null) {
                    String tempString = TemperatureFormatter.formatTemperature(
                            dailyForecast.temperature, "\uFF5E");
                    tempValue.setText(tempString);
                }

                // Weekday and date are formatted in the city's time zone, the zone used to pick
                // the entry.
                String weekdayText = DateFormatUtil.formatWeekday(dailyForecast.epochDate, CityUtils.getTimeZoneId(city));
                weekText.setText(weekdayText);
                String dateString = DateFormatUtil.formatDate(dailyForecast.epochDate, CityUtils.getTimeZoneId(city));
                dateText.setText(dateString);


                RDayNight day = dailyForecast.day;
                if (day != null) {
                    longPhraseText.setText(day.longPhrase);
                    // Unlike the today card, this card also shows the short icon phrase of the day
                    // part.
                    iconPhraseText.setText(day.iconPhrase);
                    int dayWeatherIcon = WeatherIcons.getWeatherIcon(day.icon, true);
                    weatherIcon.setImageResource(dayWeatherIcon);

                    float speed = 0;
                    if (day.wind != null && day.wind.speed != null) {
                        speed = day.wind.speed.value;
                    }
                    // Clamped to 0, then converted from km/h into the saved unit. For example, 10
                    // under mi/h gives 10 / 1.609344 = 6.21, shown as "6.2mi/h".
                    if (speed < 0) speed = 0;
                    windSpeedText.setText(WindFormatter.formatSpeed(speed));

                    int rainProbability = day.rainProbability;
                    // A tie goes to rain. Rain 10 with snow 10 shows "10%" and the rain icon. Rain
                    // 0 with snow 5 shows "5%" and the snow icon. The no-rain string appears only
                    // when rain is 0 and snow is not higher.
                    if(day.snowProbability > rainProbability){
                        rainProbabilityText.setText(day.snowProbability + "%");
                        weatherTypeIcon.setImageResource(R.mipmap.weather_icon_40_d_snow);
                    } else if(rainProbability == 0){
                        rainProbabilityText.setText(getContext().getResources().getString(R.string.no_rain));
                        weatherTypeIcon.setImageResource(R.mipmap.weather_icon_40_d_rain);
                    } else {
                        rainProbabilityText.setText(day.rainProbability + "%");
                        weatherTypeIcon.setImageResource(R.mipmap.weather_icon_40_d_rain);
                    }
                }

                dataSuccess = true;
            }
        }

        if (!dataSuccess) {
            // Nothing is kept for a later unit change to show.
            dailyForecast = null;
            weekText.setText("--");
            dateText.setText("--");
            tempValue.setText("--");
            iconPhraseText.setText("--");
            longPhraseText.setText("--");
            // Resource id 0 leaves the image view with no drawable.
            weatherIcon.setImageResource(0);
            windSpeedText.setText("--");
            rainProbabilityText.setText("--");
            weatherTypeIcon.setImageResource(0);
        }

    }
}
