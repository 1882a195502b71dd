/*
 * Shows short toasts from any thread through one lazily created shared instance. show checks
 * whether the caller is on the main looper: if so it makes the toast with the application context
 * at once, and if not it posts a Runnable to a Handler bound to the main looper.
 */
package mobi.rennovik.weather.widget.samsung.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import mobi.rennovik.weather.widget.samsung.App;

/**
 * Shows short toasts on the main thread from any thread.
 */
public class Toaster {

    private static Toaster instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized Toaster getInstance() {
        if (instance == null) {
            instance = new Toaster();
        }
        return instance;
    }

    public void show(final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.getAppContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            // The posted Runnable calls show again; it then runs on the main looper, so it takes
            // the direct branch and never reposts.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
        }
    }
}
