/*
 * One HandlerThread starts when the class first loads and is never quit. post, postDelayed and
 * remove all share its queue, so tasks run one at a time and a slow one delays the rest.
 */
package mobi.rennovik.weather.widget.samsung.accu;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Runs tasks one after another on a single background thread; runOnUiThread runs on the main
 * thread.
 */
public class AccuTaskRunner {

    private static final Handler handler;
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    static {
        HandlerThread thread = new HandlerThread("AccuTaskRunner");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static void post(Runnable task) {
        handler.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public static void remove(Runnable task) {
        // Drops only pending posts of this same Runnable instance; a run already in progress goes
        // on.
        handler.removeCallbacks(task);
    }

    public static void runOnUiThread(Runnable task) {
        // On the main thread the task runs at once, before the call returns; from any other thread
        // it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            uiHandler.post(task);
        }
    }
}
