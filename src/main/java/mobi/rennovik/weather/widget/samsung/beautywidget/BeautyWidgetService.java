/*
 * Background service that receives widget requests from WidgetUpdater.sendWidgetAction and from
 * the widgets' click PendingIntents. It reads the action id from the extras, then either opens the
 * detail screen or starts a refresh of all widgets.
 */
package mobi.rennovik.weather.widget.samsung.beautywidget;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

public class BeautyWidgetService extends Service {
	private WidgetUpdater widgetUpdater;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		widgetUpdater = new WidgetUpdater(getApplicationContext());
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system recreate the service with a null intent, and the checks
		// below ignore that case.
		if (widgetUpdater == null) {
			return START_STICKY;
		}
		if (intent == null) {
			return START_STICKY;
		}
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return START_STICKY;
		}
		Bundle extras = intent.getExtras();
		int actionId = extras.getInt(WidgetUpdater.EXTRA_WIDGET_ACTION, -1);
		if (WidgetUpdater.ACTION_WIDGET_REQUEST.equals(action)) {
			if (actionId == WidgetUpdater.REQUEST_ACTION_OPEN_MAIN_APP) {
				widgetUpdater.openMainActivity();
			} else {
				// Any id other than open-main-app falls through to the same refresh, including
				// update-all (5) and update-weather-info (3).
				widgetUpdater.refreshWeather(actionId);
			}
		}
		return START_STICKY;
	}

}
