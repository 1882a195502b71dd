/*
 * Base for an ongoing status-bar notification. The constructor registers channel "10" on API 26
 * and above and creates a handler that reaches this object only through a weak reference.
 * Subclasses call buildNotification to replace the shared notification field with a fresh one,
 * fill its views and pass it to postNotification. Messages sent to the handler are delivered to
 * onMessage. cancel drops pending handler work, removes the notification with id NOTIFY_ID_WEATHER
 * and, outside the main process, calls onCancelled.
 */
package mobi.rennovik.weather.widget.samsung.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.lang.ref.WeakReference;

import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.AppUtils;

public abstract class BaseNotification {
    protected static final String TAG = BaseNotification.class.getSimpleName();
    protected boolean enabled = true;

    protected final NotificationManagerCompat notificationManager;
    protected final Context context;
    protected NotificationHandler handler;

    protected Notification notification;

    public BaseNotification(Context context) {
        // The application context is kept, so the long-lived handler and notification never hold a
        // reference to the caller's context.
        this.context = context.getApplicationContext();
        notificationManager = NotificationManagerCompat.from(this.context);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = this.context.getString(R.string.app_name);// The user-visible name of the channel.
            // The id must equal the "10" passed to the builder in buildNotification. On API 26 and
            // above a notification whose channel does not exist is not shown.
            String channelId = "10";

            NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
        }
        enabled = true;
        // Handler() binds to the Looper of the constructing thread, so that thread must have a
        // Looper; all messages and posted refreshes run on it.
        handler = new NotificationHandler(this);
    }

    protected void buildNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "10");
        builder.setSmallIcon(R.mipmap.notify_statusbar_icon);
        builder.setOngoing(true);
        // 2 is NotificationCompat.PRIORITY_MAX.
        builder.setPriority(2);
        builder.setSortKey("sort_key_00");
        if (Build.VERSION.SDK_INT < 14) {
            builder.setWhen(17000000L);
        } else if (Build.VERSION.SDK_INT > 14) {
            builder.setWhen(Long.MAX_VALUE);
        } else {
            builder.setWhen(System.currentTimeMillis());
        }
        // The pending intent and content view are set on the built Notification object itself;
        // contentView starts out null, so a subclass must set its own views before posting.
        notification = builder.build();
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notify_type", 0x101);
        intent.setAction("com.qihoo.mm.weather.action.function.MAIN");
        // Request code 0x101 with FLAG_CANCEL_CURRENT replaces any earlier pending intent created
        // with the same code and intent, so only the latest one stays live.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0x101, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.contentIntent = pendingIntent;
        notification.contentView = null;
    }

    protected abstract void onMessage(Message msg);
    protected abstract void onCancelled();

    protected void postNotification(int id, Notification notification) {
        // Any exception from notify is swallowed, so a failed post leaves the previous
        // notification, if any, in place and reports nothing.
        try {
            notificationManager.notify(id, notification);
        } catch (Exception e) {
        }
    }
    /**
     * 通知通栏天气
     */
    protected static final int NOTIFY_ID_WEATHER = 0x101;

    public void cancel() {
        // Clearing every queued message and runnable first stops a weather result or refresh that
        // is already queued from posting the notification again after it has been removed.
        handler.removeCallbacksAndMessages(null);
        notificationManager.cancel(NOTIFY_ID_WEATHER);
        if(!AppUtils.isMainProcess()) {
            onCancelled();
        }
    }
    /**
     * 回调业务处理
     */
    protected static final class NotificationHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding the notification object alive;
         * after it is collected, handleMessage drops every message.
         */
        private final WeakReference<BaseNotification> ref;

        public NotificationHandler(BaseNotification base) {
            ref = new WeakReference<>(base);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ref == null || ref.get() == null) {
                return;
            }
            if (msg == null) {
                return;
            }
            ref.get().onMessage(msg);
        }
    }
}
