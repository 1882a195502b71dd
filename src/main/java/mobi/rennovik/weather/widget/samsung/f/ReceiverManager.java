/*
 * Wraps one dynamically registered BroadcastReceiver on the application context and routes its
 * intents to a single IntentActionListener. register builds an IntentFilter from the listener's
 * non-empty actions, and it does nothing if a listener is already held or no valid action exists.
 * unregister clears the listener and removes the receiver. Each delivered intent goes to the
 * listener either on the receiving thread or through BackgroundExecutor, as its isSynchronous
 * says. The shared lock guards the listener field between unregister and the background tasks.
 */
package mobi.rennovik.weather.widget.samsung.f;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.List;

import mobi.rennovik.weather.widget.samsung.App;
import mobi.rennovik.weather.widget.samsung.utils.BackgroundExecutor;

public class ReceiverManager {
    public interface IntentActionListener {
        List<String> getActions();
        void onAction(Intent intent);

        boolean isSynchronous();
    }

    private ReceiverManager() {
    }

    public static ReceiverManager create() {
        return new ReceiverManager();
    }

    private Context appContext = null;

    private Context getContext() {
        if (appContext == null) {
            // The context is fetched lazily from App, so creating the manager does not need it
            // yet.
            appContext = App.getAppContext();
        }
        return appContext;
    }

    public void broadcast(final Intent intent) {
        if (intent != null) {
            getContext().sendBroadcast(intent);
        }
    }

    private final Object lock = new Object();
    private IntentActionListener callback = null;

    public void register(IntentActionListener callback) {
        // A second register while a listener is held is ignored; call unregister first to swap
        // listeners.
        if (this.callback == null && callback != null && callback.getActions() != null && !callback.getActions().isEmpty()) {
            boolean actionEmpty = true;
            IntentFilter filter = new IntentFilter();
            for (String action: callback.getActions()) {//加入action。
                if (!TextUtils.isEmpty(action)) {
                    actionEmpty = false;
                    filter.addAction(action);
                }
            }
            if (!actionEmpty) {//有效，才注册。
                synchronized (lock) {
                    // The listener is stored before registerReceiver; if that call throws, the
                    // exception is swallowed and the listener stays set until unregister.
                    this.callback = callback;
                }
                try {
                    getContext().registerReceiver(receiver, filter);
                } catch (Exception ignored) {
                }
            }
        }
    }

    public void unregister() {
        synchronized (lock) {
            if (callback != null) {
                callback = null;
                try {
                    getContext().unregisterReceiver(receiver);
                } catch (Exception ignored) {
                }
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            final String actionName = intent == null ? "" : intent.getAction();
            // Intents with no action are ignored. The listener is read once, as unregister may
            // clear it meanwhile.
            final IntentActionListener listener = callback;
            if (!TextUtils.isEmpty(actionName) && listener != null) {
                if (listener.isSynchronous()) {//同步的。
                    listener.onAction(intent);
                } else {//异步的。
                    // By the time this task runs, unregister or a new register may have changed
                    // the listener, so it is read again under the lock and called only if it still
                    // lists this action.
                    BackgroundExecutor.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (lock) {
                                if (callback != null) {
                                    final List<String> actions = callback.getActions();
                                    if (actions != null && actions.contains(actionName)) {
                                        callback.onAction(intent);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    };
}
