/*
 * Splash screen layout that owns a SplashController and forwards its outcome to a listener: ready
 * becomes postAction(null) and failure becomes onFinish.
 */
package mobi.rennovik.weather.widget.samsung.e;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import mobi.rennovik.weather.widget.samsung.R;

public class SplashView extends LinearLayout implements SplashController.SplashCallback {

    private int screenWidth;
    private int screenHeight;
    private DetailViewListener listener;
    private SplashController splashController;

    public SplashView(Context context) {
        super(context);
        setup(context);
    }

    private void setup(Context context) {
        // The controller posts its check to the main looper, so when this view is built on the
        // main thread, a listener set right after construction is in place before either callback
        // fires.
        splashController = new SplashController(context, this);
        setOrientation(VERTICAL);

        initScreenSize(context);
    }

    private void initScreenSize(Context context) {
        setBackgroundResource(R.mipmap.splash_bg);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    public void onReady() {
        // With no listener set, both outcomes are dropped.
        if (listener != null) {
            listener.postAction(null);
        }
    }

    @Override
    public void onFailed() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    public void setListener(DetailViewListener listener) {
        this.listener = listener;
    }

    public interface DetailViewListener {
        void postAction(Runnable action);

        void onFinish();
    }
}
