/*
 * Decides on the main thread whether the splash can end. If the weather manager already holds
 * cities, it reports ready at once; otherwise it runs one WeatherRepository refresh and reports
 * ready or failed from that result. The check starts by itself from the constructor, so callers
 * only supply a callback.
 */
package mobi.rennovik.weather.widget.samsung.e;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import mobi.rennovik.weather.widget.samsung.accu.AccuWeatherManager;
import mobi.rennovik.weather.widget.samsung.accu.WeatherRepository;

public class SplashController implements WeatherRepository.RefreshListener  {

    private Context context;
    private WeatherRepository checker;
    private SplashController.SplashCallback callback;
    private AccuWeatherManager weatherManager = AccuWeatherManager.getInstance();

    private boolean finished = false;//成功更新列表则为true。

    public SplashController(Context context, SplashController.SplashCallback callback) {
        this.context = context;
        this.callback = callback;
        // Field initializers run before this body, so the handler already exists here; posting the
        // message instead of checking directly delays the callback until after the constructor has
        // returned.
        Message.obtain(handler, 1).sendToTarget();
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!weatherManager.hasCities()) {
                        startCheck();
                    } else {
                        callback.onReady();
                    }
                    break;
            }
        }
    };

    public interface SplashCallback {
        void onReady();
        void onFailed();
    }

    private void startCheck() {
        checker = new WeatherRepository(this);
        checker.refresh();
    }

    @Override
    public void onRefreshDone(boolean success) {
        checker.release();
        finished = success;
        if (finished) {
            callback.onReady();
        } else {
            callback.onFailed();
        }
    }
}
