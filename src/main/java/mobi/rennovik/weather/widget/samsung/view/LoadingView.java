/*
 * Shows a loading image that bobs up and down without end. The layout is inflated into this frame,
 * the image is looked up by id, and a repeating translate animation is started on it. The
 * animation is started during construction and again on every window attach, and it is cancelled
 * on detach.
 */
package mobi.rennovik.weather.widget.samsung.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import mobi.rennovik.weather.widget.samsung.R;

public class LoadingView extends FrameLayout {

    /**
     * Holds the most recently created animation. Each start replaces it, so detaching cancels only
     * the latest one.
     */
    private TranslateAnimation animation;
    private ImageView loadingImage;

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void startLoopAnimation() {
        // The image moves from its own position up by 30% of its own height, since negative Y is
        // up. For example, a 40 px tall image rises 12 px.
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.3f);

        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        // With INFINITE and REVERSE, each 300 ms pass up is followed by a 300 ms pass back down. A
        // full up-and-down cycle lasts 600 ms and never ends on its own.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);

        loadingImage.startAnimation(animation);
    }

    private void initView(Context context) {
        // Inflating with this frame as the root attaches the layout's views to it, which lets the
        // next findViewById search them.
        LayoutInflater.from(context).inflate(R.layout.loading_layout, this);
        loadingImage = findViewById(R.id.loading_img);
        startLoopAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels the animation, so each attach starts it again.
        startLoopAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animation != null) {
            animation.cancel();
        }
    }
}
