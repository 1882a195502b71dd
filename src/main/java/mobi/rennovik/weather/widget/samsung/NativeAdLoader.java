/*
 * Loads one Facebook Audience Network native ad for a placement and reports the result to a
 * Listener. The constructor posts a LOAD_AD message to a handler. Handling it builds a NativeAd
 * with the application context, registers this object as its AdListener and starts the load.
 * Success passes the NativeAd on, an error passes null through the same onAdLoaded call, and
 * clicks are forwarded.
 */
package mobi.rennovik.weather.widget.samsung;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;

public class NativeAdLoader implements AdListener {
    private NativeAd nativeAd;
    private Context context;
    private Listener listener;
    private String placementId = "YOUR_PLACEMENT_ID";
    private static final int LOAD_AD = 11;

    /**
     * Handler() binds to the looper of the thread that constructs the loader, so that thread must
     * have one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_AD:
                    loadAd(NativeAdLoader.this);
                    break;
                default:
                    break;
            }
        }
    };

    public NativeAdLoader(Context context, Listener listener, String placementId) {
        this.context = context;
        this.listener = listener;
        this.placementId = placementId;
        startLoad();
    }

    private void loadAd(AdListener listener) {
        // Each load replaces the previous NativeAd, and onAdLoaded reports whichever one is
        // current.
        nativeAd = new NativeAd(App.getAppContext(), placementId);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_1");
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_2");
        nativeAd.n();
        nativeAd.setAdListener(listener);
        nativeAd.loadAd();
    }

    public void startLoad() {
        Message message = Message.obtain(handler, LOAD_AD);
        message.sendToTarget();
    }


    @Override
    public void onAdLoaded(Ad ad) {
        listener.onAdLoaded(nativeAd);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        listener.onAdLoaded(null);
    }

    @Override
    public void onAdClicked(Ad ad) {
        listener.onAdClicked();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    public interface Listener {
        void onAdLoaded(NativeAd ad);

        void onAdClicked();
    }

}
