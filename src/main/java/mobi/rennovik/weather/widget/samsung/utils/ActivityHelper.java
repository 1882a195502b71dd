/*
 * One receiver is created in the constructor and reused. register stores the callback and then
 * registers the receiver with the context for the three actions; unregister removes the receiver
 * and clears the callback.
 */
package mobi.rennovik.weather.widget.samsung.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Wraps one broadcast receiver for the app events the main screen follows: hourly weather
 * refreshed, city added and city removed. Calls to register and unregister must alternate.
 */
public class ActivityHelper {

    private Context context;
    private HelperCallback callback;
    private BroadcastReceiver receiver;

    public ActivityHelper(Context context) {
        this.context = context;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The callback is null only before the first register or after unregister, and a
                // broadcast arriving then is dropped.
                if (callback != null) {
                    callback.onHelperAction(intent);
                }
            }
        };
    }

    public void register(HelperCallback callback) {
        this.callback = callback;
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_hourly_weather_refreshed");
        filter.addAction("action_add_city");
        filter.addAction("action_remove_city");
        context.registerReceiver(receiver, filter);
    }

    public void unregister() {
        // Android throws IllegalArgumentException for a receiver that is not registered, so this
        // needs a register before it.
        context.unregisterReceiver(receiver);
        callback = null;
    }

    public interface HelperCallback {
        void onHelperAction(Intent intent);
    }
}
