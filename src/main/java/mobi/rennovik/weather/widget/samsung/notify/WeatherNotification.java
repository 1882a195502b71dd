/*
 * Keeps a persistent weather notification for one city current. A broadcast receiver, or
 * refresh(), posts refreshWithCity onto the handler; that picks the city and, through
 * requestWeather, asks the remote WeatherRequestService for current and daily weather, with both
 * requests sharing one callback. The callback forwards each result to the handler as message 1 or
 * 2. onMessage stores the result and sets its ready flag, and maybeShowNotification waits for both
 * before filling the small and big RemoteViews and posting, or before cancelling. When a Listener
 * is given, posting and cancelling go to it instead of to the system notification manager.
 */
package mobi.rennovik.weather.widget.samsung.notify;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.RemoteViews;

import base.aidl.AccuWeatherCallback;
import base.aidl.RAccuCity;
import base.aidl.RAccuCurrParams;
import base.aidl.RAccuCurrentWeather;
import base.aidl.RAccuDailyParams;
import base.aidl.RAccuDailyWeather;
import base.aidl.RAccuHourWeather;
import base.aidl.RAccuHourlyParams;
import base.aidl.RAccuIndices;
import base.aidl.RAccuIndicesParams;
import base.aidl.RAccuLocationParams;
import base.aidl.RAccuRadar;
import base.aidl.RAccuRadarParams;
import base.aidl.RAccuSearchParams;
import base.aidl.RAccuTopCityParams;
import base.aidl.RAirAndPollen;
import base.aidl.RDailyForecasts;
import base.aidl.WeatherRequestService;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.rennovik.weather.widget.samsung.App;
import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.accu.CacheKeys;
import mobi.rennovik.weather.widget.samsung.accu.WeatherCache;
import mobi.rennovik.weather.widget.samsung.accu.WeatherIcons;
import mobi.rennovik.weather.widget.samsung.accu.LocaleHelper;
import mobi.rennovik.weather.widget.samsung.cards.tips.TipsWeatherCardView;
import mobi.rennovik.weather.widget.samsung.cards.wind.WindFormatter;
import mobi.rennovik.weather.widget.samsung.f.ReceiverManager;
import mobi.rennovik.weather.widget.samsung.AppUtils;
import mobi.rennovik.weather.widget.samsung.utils.CityManager;
import mobi.rennovik.weather.widget.samsung.utils.DateFormatUtil;
import mobi.rennovik.weather.widget.samsung.utils.TemperatureFormatter;
import mobi.rennovik.weather.widget.samsung.utils.CityUtils;

public class WeatherNotification extends BaseNotification {

    /**
     * Guards against registering the receiver twice; unregisterReceiver clears it, so a later
     * refresh registers the receiver again.
     */
    private boolean registered = false;
    /**
     * Set by showNotification and cleared by cancel; lets action_weather_notify_show skip the
     * refresh while a notification is already up, unless that broadcast forces one.
     */
    private boolean notifyShown = false;
    private ReceiverManager receiver;
    private WeatherRequestService client;

    /**
     * City of the latest refresh; onMessage compares each result's location key with this city's
     * key.
     */
    private RAccuCity city;

    /**
     * Results of the current request round; requestWeather resets them to null.
     */
    private RAccuCurrentWeather currentWeather;
    private RAccuDailyWeather dailyWeather;
    private RAccuCurrParams currentParams;
    private RAccuDailyParams dailyParams;

    /**
     * Set by onMessage when a result arrives, even a null one, and reset by requestWeather; both
     * must be true before anything is shown.
     */
    private AtomicBoolean currentReady = new AtomicBoolean(false);
    private AtomicBoolean dailyReady = new AtomicBoolean(false);
    /**
     * Set to true by refreshWithCity and back to false by showNotification and cancel.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    public WeatherNotification(Context context, Listener listener) {
        super(context);
        client = new WeatherRequestService(App.getAppContext());
        // The caller's context is used for resources and the package name of the RemoteViews; the
        // base class keeps the application context for the notification manager.
        this.callerContext = context;
        this.listener = listener;
        // Construction starts listening for broadcasts at once.
        registerReceiver();
    }

    private Context callerContext;

    /**
     * Takes the value of the first pollen entry named "UVIndex". With no such entry, -1 goes to
     * getUvLevelTextRes, and a -1 result from it, like an empty list, gives "--".
     */
    private String getUvIndexText(RDailyForecasts daily) {
        String uv = "--";
        if (daily.airAndPollenList == null || daily.airAndPollenList.isEmpty()) {
            return uv;
        }
        int index = -1;
        for (RAirAndPollen item : daily.airAndPollenList) {
            if (TextUtils.equals("UVIndex", item.name)) {
                index = item.value;
                break;
            }
        }
        int textRes = TipsWeatherCardView.getUvLevelTextRes(index);
        if (textRes == -1) {
            return uv;
        }

        return callerContext.getResources().getString(textRes);
    }

    /**
     * Reads the cache timestamp of type 1, the same type used in the current-weather request tag,
     * and formats it in the device time zone. The text must split on a comma into exactly two
     * parts, date then time; any other shape returns "". A timestamp within 24 hours of now in
     * either direction shows the time part, for example one that is 3 hours old; one that is 30
     * hours old shows the date part. If getString throws, null is returned.
     */
    private String getRefreshTimeText(String locationKey) {
        long now = System.currentTimeMillis();
        long time = WeatherCache.getCachedTimestamp(locationKey, 1);
        String dateTimeOfCurrentCity = DateFormatUtil.formatDateTime(TimeZone.getDefault(), time);

        String dateText = null;
        String timeText = null;
        String[] vals = dateTimeOfCurrentCity.split(",");
        if (vals.length == 2) {
            dateText = vals[0];
            timeText = vals[1];
        } else {
            return "";
        }

        String refreshAt = null;
        if (Math.abs(now - time) < 86400000L) {
            try {
                refreshAt = callerContext.getResources().getString(R.string.permanent_notify_refresh_time, timeText);
            } catch (Exception e) {
            }
        } else {
            try {
                refreshAt = callerContext.getResources().getString(R.string.permanent_notify_refresh_time, dateText);
            } catch (Exception e) {
            }
        }
        return refreshAt;
    }

    /**
     * res holds three view ids in order: weekday label, icon, temperature range. An epochDate of 0
     * or less shows "--" as the weekday, and the icon always uses the daytime variant.
     */
    private void fillForecastViews(RemoteViews remoteViews, TimeZone timeZone, RDailyForecasts daily, int[] res) {
        if (daily != null) {
            String date = "--";
            if (daily.epochDate > 0) {
                date = DateFormatUtil.formatWeekday(daily.epochDate, timeZone);
            }
            int iconRes = WeatherIcons.getWeatherIcon(daily.day.icon, true);
            String temp = TemperatureFormatter.formatRange(daily.temperature, "～");

            remoteViews.setTextViewText(res[0], date);
            remoteViews.setImageViewResource(res[1], iconRes);
            remoteViews.setTextViewText(res[2], temp);
        } else {
            fillEmptyForecast(remoteViews, res);
        }
    }

    /**
     * Icon code 0 is used as the placeholder icon next to the "--" texts.
     */
    private void fillEmptyForecast(RemoteViews remoteViews, int[] res) {
        remoteViews.setTextViewText(res[0], "--");
        int iconRes = WeatherIcons.getWeatherIcon(0, true);
        remoteViews.setImageViewResource(res[1], iconRes);
        remoteViews.setTextViewText(res[2], "--");
    }

    /**
     * A null argument falls back to the current weather city. A city without a localized name or a
     * key cancels the notification instead of sending requests; cancel then clears loading again.
     */
    private void refreshWithCity(RAccuCity city) {
        if (city == null) {
            city = CityManager.getCurrentWeatherCity();
        }
        System.currentTimeMillis();
        loading.set(true);
        // Storing the city before requesting makes onMessage drop any late result that still
        // carries an earlier city's key.
        this.city = city;
        if (city == null || TextUtils.isEmpty(city.localizedName) || TextUtils.isEmpty(city.key)) {
            cancel();
        } else {
            requestWeather();
        }
    }

    /**
     * Each call builds a new base notification, so no views from an earlier post carry over. The
     * big layout exists only on API 16 and above, and notifyShown is set even when the post itself
     * failed silently.
     */
    private void showNotification(RAccuCity city, RAccuCurrentWeather currentWeather, RAccuDailyWeather dailyWeather, List<RDailyForecasts> dailyForecasts) {
        buildNotification();
        RemoteViews remoteViews = new RemoteViews(callerContext.getPackageName(), R.layout.notify_weather_main_layout_small);
        RemoteViews remoteViewsBig = null;
        if (Build.VERSION.SDK_INT >= 16) {
            remoteViewsBig = new RemoteViews(callerContext.getPackageName(), R.layout.notify_weather_main_layout_big);
        }
        fillViews(city, currentWeather, dailyWeather, dailyForecasts, remoteViews, remoteViewsBig);
        notification.contentView = remoteViews;
        if (Build.VERSION.SDK_INT >= 16 && remoteViewsBig != null) {
            notification.bigContentView = remoteViewsBig;
        }
        postNotification(NOTIFY_ID_WEATHER, notification);
        notifyShown = true;
        loading.set(false);
    }

    /**
     * Expects today to be found and to have a temperature; maybeShowNotification checks both
     * before calling showNotification. Both views get the same header texts, and only the big view
     * gets the detail and forecast rows.
     */
    private void fillViews(RAccuCity city, RAccuCurrentWeather current, RAccuDailyWeather daily, List<RDailyForecasts> dailyForecasts, RemoteViews remoteViews, RemoteViews remoteViewsBig) {
        // Today is looked up in the city's time zone.
        RDailyForecasts today = DateFormatUtil.findTodayForecast(CityUtils.getTimeZone(city), daily, System.currentTimeMillis());
        String weatherText = current.weatherText;
        String temp = TemperatureFormatter.format(current.temp);
        String todayRange = TemperatureFormatter.formatRange(today.temperature, "～");
        int iconRes = WeatherIcons.getWeatherIcon(current.weatherIcon, current.isDayTime);
        // The refresh time text can be "" or null, as getRefreshTimeText explains.
        String refreshAtText = getRefreshTimeText(city.key);

        remoteViews.setImageViewResource(R.id.notify_logo, iconRes);
        remoteViews.setTextViewText(R.id.notify_title, temp + " " + weatherText);
        remoteViews.setTextViewText(R.id.notify_title_right, todayRange);
        remoteViews.setTextViewText(R.id.notify_subtitle, city.localizedName);
        remoteViews.setTextViewText(R.id.notify_subtitle_right, refreshAtText);
        if (Build.VERSION.SDK_INT >= 16 && remoteViewsBig != null) {
            remoteViewsBig.setImageViewResource(R.id.notify_orientation_icon, R.mipmap.expand_up);
            remoteViewsBig.setImageViewResource(R.id.notify_logo, iconRes);
            remoteViewsBig.setTextViewText(R.id.notify_title, temp + " " + weatherText);
            remoteViewsBig.setTextViewText(R.id.notify_title_right, todayRange);
            remoteViewsBig.setTextViewText(R.id.notify_subtitle, city.localizedName);
            remoteViewsBig.setTextViewText(R.id.notify_subtitle_right, refreshAtText);
            fillDetailViews(current, remoteViewsBig, today);
            fillForecastRows(city, daily, dailyForecasts, remoteViewsBig);
        } else {
            // Without a big view, the small view's orientation icon is set to a 1x1 bitmap.
            remoteViews.setImageViewBitmap(R.id.notify_orientation_icon, Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565));
        }
    }

    /**
     * Fills three rows for the days at now plus one, two and three times 86400000 ms, each found
     * in the city's time zone. For example, a forecast looked up 24 hours from now fills the
     * "tomorrow" ids, and a missing day fills its row with placeholders.
     */
    private void fillForecastRows(RAccuCity city, RAccuDailyWeather daily,
                                  List<RDailyForecasts> dailyForecasts, RemoteViews remoteViewsBig) {
        // Weekday labels and the lookups below use the city's time zone.
        TimeZone timeZone = CityUtils.getTimeZone(city);
        int res[] = new int[]{
                R.id.notify_tomorrow_week,
                R.id.notify_tomorrow_cion,
                R.id.notify_tomorrow_t};
        int res2[] = new int[]{
                R.id.notify_after_tomorrow_week,
                R.id.notify_after_tomorrow_icon,
                R.id.notify_after_tomorrow_t};
        int res3[] = new int[]{
                R.id.notify_big_after_tomorrow_week,
                R.id.notify_big_after_tomorrow_icon,
                R.id.notify_big_after_tomorrow_t};
        // 86400000 ms is 24 hours.
        long oneDay = 86400000L;
        long tomorrowTime = System.currentTimeMillis() + oneDay;
        RDailyForecasts tomorrowForecast = DateFormatUtil.findForecast(timeZone, daily, tomorrowTime);

        if (tomorrowForecast != null) {
            fillForecastViews(remoteViewsBig, timeZone, tomorrowForecast, res);
        } else {
            fillEmptyForecast(remoteViewsBig, res);
        }
        long afterTomorrowTime = System.currentTimeMillis() + oneDay * 2;
        RDailyForecasts afterTomorrowForecast = DateFormatUtil.findForecast(timeZone, daily, afterTomorrowTime);

        if (afterTomorrowForecast != null) {
            fillForecastViews(remoteViewsBig, timeZone, afterTomorrowForecast, res2);
        } else {
            fillEmptyForecast(remoteViewsBig, res2);
        }
        long bigAfterTomorrowTime = System.currentTimeMillis() + oneDay * 3;
        RDailyForecasts bigAfterTomorrowForecast = DateFormatUtil.findForecast(timeZone, daily, bigAfterTomorrowTime);

        if (bigAfterTomorrowForecast != null) {
            fillForecastViews(remoteViewsBig, timeZone, bigAfterTomorrowForecast, res3);
        } else {
            fillEmptyForecast(remoteViewsBig, res3);
        }
    }

    /**
     * Precipitation probability shows as "--" when today has no day part or the value is negative.
     * Wind and visibility use the metric values and fall back to "--" when any link in their chain
     * is null.
     */
    private void fillDetailViews(RAccuCurrentWeather current, RemoteViews remoteViewsBig, RDailyForecasts today) {
        if (today.day != null && today.day.precipitationProbability >= 0) {
            remoteViewsBig.setTextViewText(R.id.notify_rainfall_probability_text, today.day.precipitationProbability + "%");
        } else {
            remoteViewsBig.setTextViewText(R.id.notify_rainfall_probability_text, "--");
        }
        remoteViewsBig.setTextViewText(R.id.notify_uv_text, getUvIndexText(today));
        if (current.wind != null && current.wind.speedValueWrapper != null && current.wind.speedValueWrapper.metricValue != null) {
            int windLevelRes = WindFormatter.getWindLevelRes(current.wind.speedValueWrapper.metricValue.value);
            remoteViewsBig.setTextViewText(R.id.notify_wind_text, callerContext.getResources().getString(windLevelRes));
        } else {
            remoteViewsBig.setTextViewText(R.id.notify_wind_text, "--");
        }
        if (current.visibilty != null && current.visibilty.metricValue != null) {
            remoteViewsBig.setTextViewText(R.id.notify_visibility_text, current.visibilty.metricValue.value + "km");
        } else {
            remoteViewsBig.setTextViewText(R.id.notify_visibility_text, "--");
        }
    }

    /**
     * The params object is created once and reused: detail and requestCode are set only on
     * creation, while the location, language and request tag are set on every call, so a changed
     * locale or city is picked up. The tag is built from the key and type 1.
     */
    private RAccuCurrParams getCurrentParams(String locationKey) {
        if (this.currentParams == null) {
            currentParams = new RAccuCurrParams();
            currentParams.detail = true;
            currentParams.requestCode = 1;
        }
        currentParams.locationKey = locationKey;
        currentParams.languageCode = LocaleHelper.getLocaleCode();
        currentParams.mRequestTag = CacheKeys.buildKey(locationKey, 1);
        return currentParams;
    }

    /**
     * Same reuse as getCurrentParams, asking for 10 days; the request tag uses type 3.
     */
    private RAccuDailyParams getDailyParams(String locationKey) {
        if (this.dailyParams == null) {
            dailyParams = new RAccuDailyParams();
            dailyParams.detail = true;
            dailyParams.dayCount = 10;
            dailyParams.requestCode = 1;
        }
        dailyParams.locationKey = locationKey;
        dailyParams.languageCode = LocaleHelper.getLocaleCode();
        dailyParams.mRequestTag = CacheKeys.buildKey(locationKey, 3);
        return dailyParams;
    }

    /**
     * Registers one listener for five actions at most once per registered period. Broadcasts are
     * ignored while enabled is false. City data changes for a city that is not the default are
     * ignored; a missing is_default_city extra counts as the default.
     */
    private void registerReceiver() {
        if (!registered) {
            registered = true;
            final List<String> actions = new ArrayList<>();
            actions.add("action_default_city_change");
            actions.add("action_current_city_data_changed");
            actions.add("action_change_temp_unit");
            actions.add("action_change_wind_unit");
            actions.add("action_weather_notify_show");
            receiver = ReceiverManager.create();
            receiver.register(new ReceiverManager.IntentActionListener() {
                @Override
                public boolean isSynchronous() {
                    return true;
                }

                @Override
                public List<String> getActions() {
                    return actions;
                }

                @Override
                public void onAction(final Intent intent) {
                    String action = intent.getAction();
                    if (enabled) {
                        if ("action_current_city_data_changed".equals(action)) {
                            boolean isDefault = intent.getBooleanExtra("is_default_city", true);
                            if (!isDefault) {
                                return;
                            }
                        } else if ("action_weather_notify_show".equals(action)) {
                            // skip if already shown, unless forced to refresh
                            boolean force = intent.getBooleanExtra("extras_force_refresh", false);
                            if (notifyShown && !force) {
                                return;
                            }
                        }
                        // The refresh is posted to the handler, so it runs on the same thread and
                        // in the same queue as onMessage and never overlaps a result being
                        // handled.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                RAccuCity extraCity = null;
                                // A "city" extra in the broadcast picks the city; without it,
                                // refreshWithCity falls back to the current weather city.
                                if (intent.hasExtra("city")) {
                                    extraCity = intent.getParcelableExtra("city");
                                }
                                refreshWithCity(extraCity);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Called after each result; does nothing until both have arrived. A missing result, empty
     * weather text, no daily forecasts, or a today without max and min cancels the notification
     * instead of showing partial data.
     */
    private void maybeShowNotification() {
        boolean ready = currentReady.get() && dailyReady.get();
        if (ready) {
            if (currentWeather == null || dailyWeather == null ||
                    TextUtils.isEmpty(currentWeather.weatherText) ||
                    dailyWeather.dailyForecasts == null || dailyWeather.dailyForecasts.isEmpty()) {
                cancel();
            } else {
                if (dailyWeather != null && dailyWeather.dailyForecasts != null && !dailyWeather.dailyForecasts.isEmpty()) {
                    // today is checked here because fillViews reads today.temperature without null
                    // checks.
                    RDailyForecasts today = DateFormatUtil.findTodayForecast(CityUtils.getTimeZone(city), dailyWeather, System.currentTimeMillis());
                    if (today == null || today.temperature == null ||
                            today.temperature.maximum == null || today.temperature.minimum == null) {
                        cancel();
                        return;
                    }
                }
                showNotification(city, currentWeather, dailyWeather, dailyWeather.dailyForecasts);
            }
        }
    }

    /**
     * Only the current and daily results are used; the other callbacks do nothing.
     */
    private AccuWeatherCallback callback = new AccuWeatherCallback() {
        @Override
        public void onLocationResult(RAccuLocationParams params, List<RAccuCity> list, int requestCode) throws RemoteException {

        }

        @Override
        public void onSearchResult(RAccuSearchParams params, List<RAccuCity> list, int requestCode) throws RemoteException {

        }

        @Override
        public void onTopCities(RAccuTopCityParams params, List<RAccuCity> cityList, int requestCode) throws RemoteException {

        }

        @Override
        public void onHourlyWeather(RAccuHourlyParams params, List<RAccuHourWeather> ret, int requestCode) throws RemoteException {

        }

        @Override
        public void onDailyWeather(RAccuDailyParams daily, RAccuDailyWeather weather, int requestCode) throws RemoteException {
            // what 2 marks the daily result and 1 the current one; the values must match
            // onMessage, which also reads the city key. Forwarding keeps all field and flag
            // updates on the handler's thread.
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.obj = weather;
            msg.getData().putString("key", daily.locationKey);
            handler.sendMessage(msg);
        }

        @Override
        public void onIndices(RAccuIndicesParams params, List<RAccuIndices> list, int requestCode) throws RemoteException {

        }

        @Override
        public void onCurrentWeather(RAccuCurrParams currentParams1, RAccuCurrentWeather currentWeather1, int requestCode) throws RemoteException {
            Message msg = handler.obtainMessage();
            // The location key from the request params is what onMessage matches against the
            // current city.
            msg.what = 1;
            msg.obj = currentWeather1;
            msg.getData().putString("key", currentParams1.locationKey);
            handler.sendMessage(msg);
        }

        @Override
        public void onRadar(RAccuRadarParams params, RAccuRadar outData, int requestCode) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    };

    /**
     * Earlier results and flags are cleared first, and onMessage drops results for another city,
     * so data from a previous city is never combined with new data. If a request throws, its
     * flag never sets and this refresh shows nothing.
     */
    private void requestWeather() {
        currentWeather = null;
        dailyWeather = null;
        currentReady.set(false);
        dailyReady.set(false);
        try {
            // Both requests are sent back to back with the same callback; because display waits
            // for both flags, the order in which results arrive does not matter.
            client.getBinder().requestCurrentWeather(getCurrentParams(city.key), callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            client.getBinder().requestDailyWeather(getDailyParams(city.key), callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * When set, receives every post and cancel instead of the system notification manager.
     */
    private Listener listener;

    public interface Listener {
        void onCancel(int notifyId);
        void onNotify(int notifyId, Notification notification);
    }

    @Override
    protected void postNotification(int id, Notification notification) {
        // Any exception from the listener or the base post is swallowed, so a failed post is not
        // reported.
        try {
            if (listener != null) {
                listener.onNotify(id, notification);
            } else {
                super.postNotification(id, notification);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onMessage(Message msg) {
        // A null result still marks its side ready. The field stays null, having been cleared in
        // requestWeather, so maybeShowNotification cancels. A result for another city than the
        // current one was asked for earlier and is dropped.
        if (city == null || !TextUtils.equals(msg.getData().getString("key"), city.key)) {
            return;
        }
        // Message codes other than 1 and 2 are ignored.
        switch (msg.what) {
            case 1:
                currentReady.set(true);
                if (msg.obj != null) {
                    currentWeather = (RAccuCurrentWeather) msg.obj;
                }
                maybeShowNotification();
                break;
            case 2:
                dailyReady.set(true);
                if (msg.obj != null) {
                    dailyWeather = (RAccuDailyWeather) msg.obj;
                }
                maybeShowNotification();
                break;
        }
    }

    @Override
    public void cancel() {
        // loading is cleared first and notifyShown last, outside the try, so both are reset even
        // when the listener throws.
        loading.set(false);
        try {
            // With a listener, only the handler queue is cleared and the listener removes the
            // notification; without one, the base cancel removes it from the system.
            if (listener != null) {
                handler.removeCallbacksAndMessages(null);
                listener.onCancel(NOTIFY_ID_WEATHER);
                if(!AppUtils.isMainProcess()) {
                    onCancelled();
                }

            } else {
                super.cancel();
            }
        } catch (Exception e) {
        }
        notifyShown = false;
    }

    @Override
    protected void onCancelled() {

    }

    /**
     * Refreshes only outside the main process while enabled; otherwise the notification is
     * cancelled. The receiver is registered again in case unregisterReceiver ran earlier, and the
     * refresh itself runs on the handler.
     */
    public void refresh() {
        if (!AppUtils.isMainProcess() && enabled) {
            if (enabled) {
                registerReceiver();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshWithCity(null);
                    }
                });
            }
        } else {
            cancel();
        }
    }

    /**
     * Replaces the notification field with a fresh base notification and posts it under the same
     * id; this method fills no weather views into it.
     */
    public void rebuild() {
        buildNotification();
        postNotification(NOTIFY_ID_WEATHER, notification);
    }

    /**
     * After this, broadcasts no longer trigger refreshes until refresh() or construction registers
     * the receiver again.
     */
    public void unregisterReceiver() {
        if (registered) {
            registered = false;
            receiver.unregister();
        }
    }

}
