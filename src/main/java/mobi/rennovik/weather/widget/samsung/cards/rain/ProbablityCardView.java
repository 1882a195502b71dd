/*
 * A card that rebuilds its rows from scratch on each setData. It clears the container, walks the
 * hourly list in order, skips hours already over and inflates one row per remaining hour until six
 * are shown. Times are printed in the city's own zone through CityUtils and DateFormatUtil. The
 * bar and the text both take rainProbability unchanged.
 */
package mobi.rennovik.weather.widget.samsung.cards.rain;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.aidl.RAccuHourWeather;

import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.accu.AccuWeather;
import mobi.rennovik.weather.widget.samsung.utils.CityUtils;
import mobi.rennovik.weather.widget.samsung.utils.DateFormatUtil;

/**
 * Card with the rain probability of the coming hours, one row each: time, bar and percentage.
 */
public class ProbablityCardView extends CardView {

    private static final int HOUR_COUNT = 6;

    private LayoutInflater inflater;
    private LinearLayout rowsContainer;

    public ProbablityCardView(Context context) {
        super(context);
        initView(context);
    }

    public ProbablityCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.rain_probability_card_layout, this);
        rowsContainer = findViewById(R.id.rain_probability_container);
    }

    /**
     * Shows up to six hours that have not ended yet. With no city or no hourly list the card is
     * left empty.
     */
    public void setData(AccuWeather weather) {
        // Clearing first keeps repeated calls from stacking rows, and leaves the card blank when
        // the checks below reject the input.
        rowsContainer.removeAllViews();
        if (weather == null || weather.mRAccuCity == null || weather.mRAccuHourWeathers == null) {
            return;
        }
        String zoneId = CityUtils.getTimeZoneId(weather.mRAccuCity);
        long now = System.currentTimeMillis();
        for (RAccuHourWeather hour : weather.mRAccuHourWeathers) {
            // The child count doubles as the row counter, which holds because only this loop adds
            // rows after the clear.
            if (rowsContainer.getChildCount() >= HOUR_COUNT) {
                break;
            }
            // An hour is over once its start plus one hour has passed: a 14:00 entry is still
            // shown at 14:59 and dropped at 15:00. Null entries are skipped and not counted.
            if (hour == null || hour.epochDateTime + 60 * 60 * 1000L <= now) {
                continue;
            }
            // Passing the container with attach set to false gives the row the container's layout
            // params, and addView below attaches it.
            View row = inflater.inflate(R.layout.rain_probability_item, rowsContainer, false);
            ((TextView) row.findViewById(R.id.rain_time_tv)).setText(
                    DateFormatUtil.formatTime(hour.epochDateTime, zoneId));
            ((ProgressBar) row.findViewById(R.id.rain_probability_bar)).setProgress(
                    hour.rainProbability);
            ((TextView) row.findViewById(R.id.rain_probability_tv)).setText(
                    hour.rainProbability + "%");
            rowsContainer.addView(row);
        }
    }
}
