/*
 * Widget provider that hands all of its work to BeautyWidgetService. Each update broadcast becomes
 * one update-all request sent through WidgetUpdater, and disabling the provider stops the service.
 */
package mobi.rennovik.weather.widget.samsung.beautywidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class BeautyWidget4x2ProviderA extends AppWidgetProvider {
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		// All widgets are deleted
		super.onDisabled(context);
		// This stops the sticky service that handles widget requests; the next sendWidgetAction
		// call starts it again.
		Intent intent = new Intent(context, BeautyWidgetService.class);
		context.stopService(intent);
	}
	@Override
	public void onEnabled(Context context) {
		// A widget is added to screen
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager manager,
			int[] appWidgetIds) {
		super.onUpdate(context, manager, appWidgetIds);
		// An update with no widget ids sends nothing. Otherwise one request refreshes every
		// widget, whatever ids were passed.
		if (appWidgetIds.length >= 1) {
			WidgetUpdater.sendWidgetAction(context,
					WidgetUpdater.REQUEST_ACTION_UPDATE_ALL);
		}
	}
}
