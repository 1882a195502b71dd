package mobi.rennovik.weather.widget.samsung;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.c;
import com.facebook.ads.d;

/**
 * Loads one native ad per startLoad call and reports the result to the Listener.
 */
public class NativeAdLoader implements d {
    private NativeAd nativeAd;
    private Context context;
    private Listener listener;
    private String placementId = "YOUR_PLACEMENT_ID";
    private static final int LOAD_AD = 11;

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

    /**
     * Loading starts as soon as the loader is built. The placement passed here replaces the field
     * default.
     */
    public NativeAdLoader(Context context, Listener listener, String placementId) {
        this.context = context;
        this.listener = listener;
        this.placementId = placementId;
        startLoad();
    }

    private void loadAd(d listener) {
        nativeAd = new NativeAd(App.getAppContext(), placementId);
        AdSettings.a("YOUR_TEST_DEVICE_HASH_1");
        AdSettings.a("YOUR_TEST_DEVICE_HASH_2");
        nativeAd.n();
        nativeAd.a(listener);
        nativeAd.a();
    }

    public void startLoad() {
        // The load runs through the handler, on the looper of the thread that created this loader.
        Message message = Message.obtain(handler, LOAD_AD);
        message.sendToTarget();
    }


    @Override
    public void a(com.facebook.ads.a_2 presenter) {
        listener.onAdLoaded(nativeAd);
    }

    /**
     * A failed load is reported through onAdLoaded with null, so listeners must handle a null ad.
     */
    @Override
    public void a(com.facebook.ads.a_2 presenter, c adError) {
        listener.onAdLoaded(null);
    }

    @Override
    public void b(com.facebook.ads.a_2 presenter) {
        listener.onAdClicked();
    }

    @Override
    public void c(com.facebook.ads.a_2 presenter) {
    }

    public interface Listener {
        void onAdLoaded(NativeAd ad);

        void onAdClicked();
    }

}
