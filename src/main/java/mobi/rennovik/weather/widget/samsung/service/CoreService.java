/*
 * Runs the app's background service. On its first start command it registers two broadcast
 * receivers that turn screen, clock, power, network, package and home-key events into weather
 * loads, widget redraws or starts of two helper services. It also hosts the weather notification
 * through the WeatherNotification listener callbacks. The static running flag guards registration
 * so that repeated start commands register each receiver once, and onDestroy undoes both. start()
 * also schedules a weather load, requestNotificationUpdate() only refreshes the notification, and
 * binding yields the weather request binder.
 */
package mobi.rennovik.weather.widget.samsung.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import base.aidl.WeatherRequestService;

import mobi.rennovik.weather.widget.samsung.AppUtils;
import mobi.rennovik.weather.widget.samsung.WeatherRefresher;
import mobi.rennovik.weather.widget.samsung.adv.AdvService2;
import mobi.rennovik.weather.widget.samsung.adv.MyService;
import mobi.rennovik.weather.widget.samsung.beautywidget.WidgetUpdater;
import mobi.rennovik.weather.widget.samsung.notify.WeatherNotification;

public class CoreService extends Service implements WeatherNotification.Listener{

    /**
     * Static, so it outlives a single instance within the process; it is set on the first
     * onStartCommand, cleared in onDestroy, and read to decide whether the receivers still need
     * registering.
     */
    public static boolean running = false;
    NotificationManager notificationManager;
    private ServiceHandler handler;
    private WeatherRequestService binder;
    private WeatherNotification notifier = null;
    /**
     * Registered in onStartCommand. Screen on or off schedules a weather load; each time event,
     * including the once-a-minute TIME_TICK, asks widgets to redraw; a date change also refreshes
     * the notification.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //更新
            if (action.equals(Intent.ACTION_SCREEN_ON) || action.equals(Intent.ACTION_SCREEN_OFF)) {
                WeatherRefresher.getInstance().scheduleLoad();
            }
            if(action.equals(Intent.ACTION_TIME_CHANGED)||action.equals(Intent.ACTION_TIME_TICK)||action.equals(Intent.ACTION_DATE_CHANGED)){
                WidgetUpdater.sendWidgetAction(context,0);
            }
            if(action.equals(Intent.ACTION_DATE_CHANGED)){
                // notifier is set in onCreate, which always runs before onStartCommand registers
                // this receiver.
                notifier.refresh();
            }
        }
    };
    private boolean receiverRegistered;
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (Intent.ACTION_POWER_CONNECTED.equals(action) || Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                    refreshWeather(context);
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                    // Only an active network that reports connected triggers a refresh; losing the
                    // network does nothing.
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    if (info != null) {
                        if (info.isConnected()) {
                            refreshWeather(context);
                        }
                    }
                }else if(Intent.ACTION_PACKAGE_ADDED.equals(action)||Intent.ACTION_PACKAGE_REMOVED.equals(action)){
                    String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                    if(pkg!=null){
                        // Package changes under the two listed prefixes are ignored; any other
                        // install or removal triggers a refresh.
                        if(pkg.startsWith("mobi.rennovik.weather.widget")||pkg.startsWith("com.betty")){
                        }else{
                            refreshWeather(context);
                        }
                    }

                }else if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
                    boolean screenOn = Intent.ACTION_SCREEN_ON.equals(action);
                    if (screenOn) {
                        onScreenOn(context);
                    }
                    refreshWeather(context);
                }else if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)){
                    // The system names why dialogs were closed in this extra; only the home-key
                    // reason triggers a refresh.
                    String reason = intent.getStringExtra("reason");
                    if("homekey".equals(reason)) {
                        refreshWeather(context);
                    }
                }
            }
        }
    };
    private IntentFilter intentFilter = new IntentFilter();
    public CoreService() {
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }
    private void registerConnectivityReceiver() {
        if (!receiverRegistered) {
            registerReceiver(connectivityReceiver, intentFilter);
            receiverRegistered = true;
        }
    }
    /**
     * onStartCommand checks this action to schedule a weather load. From Android O a background
     * start must use startForegroundService, after which the service has to call startForeground
     * within a short time.
     */
    public static void start(Context context){
        Intent intent = new Intent("mobi.rennovik.weather.widget.samsung.ACTION_CORE_SERVICE");
        intent.setClass(context, CoreService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        }else{
            context.startService(intent);
        }
    }
    private void unregisterConnectivityReceiver() {
        // unregisterReceiver throws for a receiver that is not registered, so this is only called
        // after checking the flag.
        receiverRegistered = false;
        unregisterReceiver(connectivityReceiver);
    }
    /**
     * onStartCommand does not check this action, so this command only registers receivers if
     * needed and refreshes the notification.
     */
    public static void requestNotificationUpdate(Context context) {
        Intent intent = new Intent("mobi.rennovik.weather.widget.samsung.ACTION_UPDATE_NOTIFICATION");
        intent.setClass(context, CoreService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        }else{
            context.startService(intent);
        }
    }

    private void refreshWeather(Context context) {
        MyService.start(context);
        AdvService2.start(context);
    }
    private void onScreenOn(Context context) {

    }
    @Override
    public IBinder onBind(Intent intent) {
        // Only the weather data action gets a binder; any other or missing action returns null, so
        // no binder reaches that client.
        String action = null;
        if (intent != null) {
            action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (AppUtils.WEATHER_DATA_ACTION.equals(action)) {
                    return binder.getBinder();
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        handler = new ServiceHandler(Looper.getMainLooper());
        binder = new WeatherRequestService(this);
        notifier = new WeatherNotification(this,this);
        // rebuild runs only on O and later, the versions where start() and
        // requestNotificationUpdate() use startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifier.rebuild();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A service that was only bound never registered its receivers.
        if (receiverRegistered) {
            unregisterReceiver(screenReceiver);
            unregisterConnectivityReceiver();
        }
        running = false;
        if(notifier!=null){
            notifier.cancel();
            notifier.unregisterReceiver();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The first command after creation, or after onDestroy cleared the flag, registers both
        // receivers; later commands skip this block.
        if(!running) {
            running = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
            registerReceiver(screenReceiver, intentFilter);
            registerConnectivityReceiver();
        }
        // Any non-null intent refreshes the notification; only the action sent by start() also
        // schedules a weather load.
        if(intent!=null){
            String action = intent.getAction();
            if("mobi.rennovik.weather.widget.samsung.ACTION_CORE_SERVICE".equals(action)){
                WeatherRefresher.getInstance().scheduleLoad();
            }
            notifier.refresh();
        }
        // Not sticky: after the system kills the service, it is not recreated until another start.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCancel(int id) {
        if(notificationManager!=null){
            notificationManager.cancel(id);
            if(foregroundActive) {
                try {
                    foregroundActive = false;
                    stopForeground(true);
                }catch (Exception e){

                }
            }
        }
    }

    private boolean foregroundActive;
    @Override
    public void onNotify(int id, Notification notification) {
        startForeground(id,notification);
        foregroundActive = true;
        if(notificationManager!=null){
            notificationManager.notify(id,notification);
        }
    }

    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;
            switch (what){
                default:break;
            }
        }
    }
}
