/*
 * Rotates an arrow image to a wind direction with a damped swing. The arrow overshoots the target
 * by 60, 30 and then 15 degrees on alternating sides before it settles. A new request is ignored
 * while a swing is running, and the swing is cancelled when the view leaves the window.
 */
package mobi.rennovik.weather.widget.samsung.cards.wind;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import mobi.rennovik.weather.widget.samsung.R;

public class WindDirectionView extends FrameLayout {

    private ImageView arrowImage;
    private ValueAnimator rotationAnimator;

    public WindDirectionView(Context context) {
        super(context);
        initView(context);
    }

    public WindDirectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WindDirectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.wind_direction_view_layout, this);
        arrowImage = findViewById(R.id.direction_arrow_img);
    }

    public void animateToDirection(final String direction, long duration) {
        // A call made during a running swing is dropped rather than queued, so the arrow ends at
        // the earlier target.
        if (rotationAnimator == null || !rotationAnimator.isRunning()) {
            int angle = WindFormatter.getDirectionAngle(direction);
            indicatorAnimator(angle, duration);
        }
    }

    //*****************************************animation
    private void indicatorAnimator(int end, long duration) {
        // Example for "S" (angle 90): the values pass 30, 150, 60, 120, 75 and 105, then end at
        // 90. All these keyframes share one duration and one interpolator.
        rotationAnimator = ValueAnimator.ofInt(end-60, end+60, end-30, end+30, end-15, end+15, end);
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int rotate = (Integer) animation.getAnimatedValue();
                ViewHelper.setRotation(arrowImage, rotate);
            }
        });

        rotationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        rotationAnimator.setDuration(duration);
        // The 200 ms delay adds to the duration, so a 1000 ms request ends about 1200 ms after
        // start().
        rotationAnimator.setStartDelay(200);
        rotationAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rotationAnimator != null) rotationAnimator.cancel();
    }
}
