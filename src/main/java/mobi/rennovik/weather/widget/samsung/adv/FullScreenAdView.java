/*
 * Full-screen view that shows a NativeAd from the com.facebook.ads library. The constructor
 * inflates the layout and sizes its parts from the screen dimensions. setNativeAd hands the ad to
 * a Handler, which fills the title, body, icon, media and call-to-action views and registers them
 * for the ad's clicks. The close button either calls a CloseListener or removes the view from the
 * WindowManager. Because the view is clickable and set as its own click listener, touches on it
 * are consumed rather than passed to what lies beneath.
 */
package mobi.rennovik.weather.widget.samsung.adv;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.weather.widget.samsung.AppUtils;
import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.utils.DensityUtils;

public class FullScreenAdView extends FrameLayout implements View.OnClickListener {

    private TextView titleView;
    private TextView bodyView;
    private ImageView iconView;
    private MediaView mediaView;
    private TextView ctaView;
    private ImageView closeButton;
    private FrameLayout adContainer;
    private RelativeLayout adLayout;

    private WindowManager windowManager;
    private CloseListener listener;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the view. A setNativeAd call from any thread therefore fills the views on that
     * thread, and only what == 1 is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    NativeAd ad = (NativeAd) msg.obj;
                    setNativeAdInternal(ad);
                    break;
            }
        }
    };

    public FullScreenAdView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.adv_full_screen, this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setOnClickListener(this);

        // The margins below are percentages of screen height with integer division. For example, a
        // 1920-pixel screen gives 1920 * 4 / 100 = 76 pixels above the title and the body.
        int screenHeight = AppUtils.getScreenHeight();
        int screenWidth = AppUtils.getScreenWidth();

        adContainer = findViewById(R.id.adv_container);
        adContainer.getLayoutParams().width = screenWidth;

        adLayout = findViewById(R.id.ad_layout);
        titleView = findViewById(R.id.native_ad_title);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        lp.topMargin = screenHeight * 4 / 100;

        bodyView = findViewById(R.id.native_ad_body);

        lp = (LinearLayout.LayoutParams) bodyView.getLayoutParams();
        lp.topMargin = screenHeight * 4 / 100;

        ctaView = findViewById(R.id.native_ad_call_to_action);
        RelativeLayout.LayoutParams lpr = (RelativeLayout.LayoutParams) ctaView.getLayoutParams();
        lpr.bottomMargin = screenHeight * 7 / 100;

        iconView = findViewById(R.id.native_ad_icon);
        mediaView = findViewById(R.id.native_ad_media);

        // The media and call-to-action views span the screen width less 8 dp per side. The height
        // divides before it multiplies: a 1080 width with 24 pixels per 8 dp gives a width of 1032
        // and a height of 1032 / 19 * 10 = 540, a little under the exact 543.
        int adWidth = screenWidth - 2 * DensityUtils.dpToPx(context, 8.0F);
        lpr = (RelativeLayout.LayoutParams) mediaView.getLayoutParams();
        lpr.topMargin = screenHeight * 12 / 100;
        lpr.width = adWidth;
        lpr.height = adWidth / 19 * 10;

        ctaView.getLayoutParams().width = adWidth;

        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);
    }

    private void setNativeAdInternal(NativeAd ad) {

        titleView.setText(ad.getAdTitle());
        bodyView.setText(ad.getAdBody());
        NativeAd.downloadAndDisplayImage(ad.getAdIcon(), iconView);
        ctaView.setText(ad.getAdCallToAction());
        mediaView.setNativeAd(ad);

        // The close button is left out of this list, so it keeps its own closing behaviour instead
        // of acting as part of the ad.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(iconView);
        clickableViews.add(titleView);
        clickableViews.add(bodyView);
        clickableViews.add(mediaView);
        clickableViews.add(ctaView);
        ad.registerViewForInteraction(adContainer, clickableViews);
    }

    public void setNativeAd(NativeAd ad) {
        Message.obtain(handler, 1, ad).sendToTarget();
    }

    /**
     * Looked up once and cached. It is used to remove this view when no CloseListener is set, so
     * that path works only when the view was added through this WindowManager.
     */
    public WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    @Override
    public void onClick(View v) {
        // Only the close button is acted on; clicks on the root view also arrive here but match no
        // case, so they are swallowed.
        switch (v.getId()) {
            case R.id.close:
                if (listener != null) {
                    listener.onClose();
                } else {
                    getWindowManager().removeView(this);
                }
                break;
        }
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }

    public interface CloseListener {
        void onClose();
    }
}
