/*
 * Wraps a broadcast receiver for the wind unit action. register stores a listener and starts
 * listening, and each received intent's unit label is turned into a WindType and passed to that
 * listener. unregister stops listening and drops the listener.
 */
package mobi.rennovik.weather.widget.samsung.cards.wind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class WindUnitReceiver {

    private Context context;
    private UnitChangeListener listener;

    private BroadcastReceiver unitReceiver;

    public WindUnitReceiver(Context context) {
        this.context = context;
        this.unitReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra gives null, which WindType.obtain maps to MPerS.
                String unit = intent.getStringExtra(WindUnitSettings.EXTRA_WIND_UNIT);
                WindType type = WindType.obtain(unit);
                if (listener != null) {
                    listener.onWindTypeChanged(type);
                }
            }
        };
    }

    /**
     * Must follow a matching register, because unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    public void unregister() {
        context.unregisterReceiver(unitReceiver);
        listener = null;
    }

    public void register(UnitChangeListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter(WindUnitSettings.ACTION_CHANGE_WIND_UNIT);
        context.registerReceiver(unitReceiver, filter);
    }

    public interface UnitChangeListener {
        void onWindTypeChanged(WindType windType);
    }
}
