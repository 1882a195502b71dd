/*
 * Shows the current wind on a card: a direction title with an animated arrow, and a speed view
 * with a strength description. Child views are looked up in onFinishInflate, so setData must come
 * after the card has been inflated from XML.
 */
package mobi.rennovik.weather.widget.samsung.cards.wind;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import base.aidl.RAccuCurrentWeather;
import base.aidl.RAccuValueWrapper;

import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.accu.AccuWeather;

public class WindCard extends CardView {

    private WindDirectionView directionView;
    private WindSpeedView speedView;
    private TextView directionTitle;
    private TextView speedTitle;

    public WindCard(Context context) {
        super(context);
    }

    public WindCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        directionView = findViewById(R.id.wind_direction_view);
        speedView = findViewById(R.id.wind_speed_view);
        directionTitle = findViewById(R.id.card_direction_title);
        speedTitle = findViewById(R.id.card_speed_title);
    }

    public void setData(AccuWeather data) {

        RAccuCurrentWeather weather = data.mRAccuCurrentWeather;

        // direction
        String direction = weather.wind.directionValue.english;
        // An empty direction leaves the title and the arrow as they were.
        if (!TextUtils.isEmpty(direction)) {
            directionTitle.setText(WindFormatter.getDirectionTextRes(direction));
            directionView.animateToDirection(direction, 1000);
        }

        // speed
        RAccuValueWrapper windSpeed = weather.windGustSpeed;
        // Without a gust value, the speed view shows 0 in the saved unit, the title shows "--" and
        // no animation starts.
        if (windSpeed == null) {
            speedView.setWindSpeed(0);
            speedTitle.setText("--");
        } else {
            // setWindSpeed stores the speed that startAnimations reads, so it must run first.
            speedView.setWindSpeed(windSpeed.metricValue.value);
            speedTitle.setText(WindFormatter.getWindDescription(windSpeed.metricValue.value));
            speedView.startAnimations();
        }

    }
}
