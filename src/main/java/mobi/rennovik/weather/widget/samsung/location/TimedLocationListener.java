/*
 * Waits for a single location fix with a deadline. The constructor posts a start message and a
 * delayed timeout. The callback then gets either the first fix or onTimeout, never both, and the
 * listener unregisters from LocationProvider. The handler is bound to the constructing thread's
 * looper, so the constructor must run on a thread with a looper, and every step runs there.
 */
package mobi.rennovik.weather.widget.samsung.location;

import android.os.Handler;
import android.os.Message;

public class TimedLocationListener implements LocationProvider.LocationCallback {
    private LocationTimerCallback listener;
    private long timeoutMs = 0;
    private boolean finished;

    // 1: timeout reached, 2: start listening, 3: location received
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    finished = true;
                    listener.onTimeout();
                    LocationProvider.removeCallback(TimedLocationListener.this);
                    break;

                case 2:
                    LocationProvider.addCallback(TimedLocationListener.this);
                    break;

                case 3:
                    if (!finished) {
                        // The first fix ends the wait: no timeout and no further fix follows.
                        finished = true;
                        removeMessages(1);
                        LocationData data = (LocationData) msg.obj;
                        listener.onLocationUpdated(data.latitude, data.longitude);
                        LocationProvider.removeCallback(TimedLocationListener.this);
                    }
                    break;
            }
        }
    };

    public interface LocationTimerCallback {
        void onLocationUpdated(double latitude, double longitude);
        void onTimeout();
    }

    public TimedLocationListener(LocationTimerCallback listener, long timeoutMs) {
        this.listener = listener;
        this.timeoutMs = timeoutMs;
        finished = false;
        Message.obtain(handler, 2).sendToTarget();
        // Even with a timeoutMs of 0 the timeout is handled after the start message, because both
        // are queued in order on the same handler.
        handler.sendEmptyMessageDelayed(1, timeoutMs);
    }

    @Override
    public void onLocationFound(LocationData location) {
        // Posted rather than handled directly, so that removeCallback runs only after
        // LocationProvider has finished iterating its callback list.
        Message.obtain(handler, 3, location).sendToTarget();
    }
}
