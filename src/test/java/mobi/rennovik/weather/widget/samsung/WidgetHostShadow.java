/*
 * Turns a provider-wide widget update into the per-id update that Robolectric's shadow records, so
 * tests see every widget of that provider updated.
 */
package mobi.rennovik.weather.widget.samsung;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home screen's part for widgets (registered in robolectric.properties): an update sent for a
 * provider reaches each of its widgets, as on a device. Robolectric's own shadow only takes
 * updates by widget id.
 */
@Implements(AppWidgetManager.class)
public class WidgetHostShadow extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // Each id bound to the provider gets the same RemoteViews object.
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
