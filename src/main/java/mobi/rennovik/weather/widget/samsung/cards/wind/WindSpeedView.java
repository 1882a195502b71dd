/*
 * Shows a wind speed as text, a dial arrow and a spinning fan. setWindSpeed formats the text and
 * stores the speed. startAnimations then reads the stored speed to pick the arrow's end angle and
 * the fan's time per turn, so the two calls must run in that order. Higher bands give a larger
 * arrow angle and a faster fan. Both animators are cancelled on each new start and when the view
 * is detached.
 */
package mobi.rennovik.weather.widget.samsung.cards.wind;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import mobi.rennovik.weather.widget.samsung.R;

public class WindSpeedView extends LinearLayout {

    /**
     * Last speed passed to setWindSpeed, already clamped at 0. Only startAnimations reads it.
     */
    private float currentSpeed;
    private ImageView arrowImage;
    private ImageView fanImage;
    private ValueAnimator arrowAnimator, fanAnimator;
    private TextView speedText;

    public WindSpeedView(Context context) {
        super(context);
        initView(context);
    }

    public WindSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WindSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.wind_speed_view_layout, this);
        arrowImage = findViewById(R.id.wind_speed_arrow_img);
        fanImage = findViewById(R.id.wind_speed_fan_img);
        speedText = findViewById(R.id.speed_tv);
    }

    //*****************************************animation
    private float getAngleFor(float currentSpeed) {
        // top : ------ 0 ~ 38.52 ,	2000 ms
        // right: ---- 38.52 ~ 61.56 ,	1500 ms
        // bottom: --- 61.56 ~ 87.84 ,	800 ms
        // left: ----- 87.84 以上 , 400 ms
        float angle;
        // Each band maps linearly onto a quarter turn, and the divisors 23.04 and 26.279995 are
        // the widths of the second and third bands. For example, 20 gives 20 / 38.52 * 90 ≈ 46.7
        // degrees, and 50 gives 90 + 11.48 / 23.04 * 90 ≈ 134.8.
        if (currentSpeed <= 38.52f) {
            angle = (currentSpeed / 38.52f) * 90f;
        } else if (currentSpeed > 38.52f && currentSpeed <= 61.56f) {
            angle = 90 + ((currentSpeed - 38.52f) / 23.04f) * 90f;
        } else if (currentSpeed > 61.56f && currentSpeed <= 87.84f) {
            angle = 180 + ((currentSpeed - 61.56f) / 26.279995f) * 90f;
        } else {
            // Any speed above the last edge pins the arrow at 270.
            angle = 270f;
        }
        return angle;
    }

    /**
     * Uses the same band edges as the angle. The result is the fan's time per full turn, and half
     * of it is the arrow's sweep time.
     */
    private long getDurationFor(float currentSpeed) {
        long duration;
        if (currentSpeed <= 38.52f) {
            duration = 2000;
        } else if (currentSpeed > 38.52f && currentSpeed <= 61.56f) {
            duration = 1500;
        } else if (currentSpeed > 61.56f && currentSpeed <= 87.84) {
            duration = 800;
        } else {
            duration = 400;
        }
        return duration;
    }

    public void startAnimations() {
        // The animators of an earlier call are stopped before they are replaced.
        if (fanAnimator != null) fanAnimator.cancel();
        if (arrowAnimator != null) arrowAnimator.cancel();
        long duration = getDurationFor(currentSpeed);
        // The arrow always starts from 0, so each call replays the sweep from the top.
        arrowAnimator = ValueAnimator.ofFloat(0, getAngleFor(currentSpeed));
        arrowAnimator.setInterpolator(new AccelerateInterpolator());
        arrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rotate = (Float) animation.getAnimatedValue();
                ViewHelper.setRotation(arrowImage, rotate);
            }
        });
        // Example: a speed of 50 falls in the 1500 ms band, so the arrow sweeps in 750 ms while
        // the fan turns once every 1500 ms.
        arrowAnimator.setDuration(duration / 2);

        fanAnimator = ValueAnimator.ofInt(0, 360);
        fanAnimator.setDuration(duration);
        // The fan loops until it is cancelled. The cancels in startAnimations and
        // onDetachedFromWindow are what stop it.
        fanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        fanAnimator.setRepeatMode(ValueAnimator.RESTART);
        fanAnimator.setInterpolator(new LinearInterpolator());
        fanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int rotate = (Integer) animation.getAnimatedValue();
                ViewHelper.setRotation(fanImage, rotate);
            }
        });

        arrowAnimator.start();
        fanAnimator.start();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fanAnimator != null) fanAnimator.cancel();
        if (arrowAnimator != null) arrowAnimator.cancel();
    }

    public void setWindSpeed(float speed){
        // Negative input is clamped before both the text and the stored speed are set, so the
        // arrow never gets a negative angle.
        if (speed < 0) speed = 0;
        speedText.setText(WindFormatter.formatSpeed(speed));
        this.currentSpeed = speed;
    }
}
