/*
 * Static hub that shares location updates from the GPS, network and passive providers among any
 * number of LocationCallback objects. Each fix reaches a ProviderListener and is posted to a
 * main-looper Handler. There it becomes LocationData and goes to every registered callback. Adding
 * a new callback requests updates again, and removing the last one stops them.
 */
package mobi.rennovik.weather.widget.samsung.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

import mobi.rennovik.weather.widget.samsung.App;

public class LocationProvider {
	
	/**
	 * Bound to the main looper, so notifyLocation, and every callback it calls, runs on the main
	 * thread whichever thread reports the fix.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case EVENT_LOCATION_UPDATED: {
				Location loc = (Location) msg.obj;
				LocationData data = LocationData.fromLocation(
						App.getAppContext(), loc);
				if (data != null) {
					notifyLocation(data);
				}
				break;
				}
			}
		}
	};
	
	private static LocationManager locationManager = (LocationManager) App
			.getAppContext().getSystemService(Context.LOCATION_SERVICE);
	
	private static ProviderListener[] providers = {
			new ProviderListener(android.location.LocationManager.GPS_PROVIDER, mainHandler),
			new ProviderListener(android.location.LocationManager.NETWORK_PROVIDER, mainHandler),
			new ProviderListener(android.location.LocationManager.PASSIVE_PROVIDER, mainHandler)
	};
	
	private static final int EVENT_LOCATION_UPDATED = 0;
	
	private static List<LocationCallback> callbacks = new LinkedList<LocationProvider.LocationCallback>();
	
	/**
	 * Each provider is requested with a 1000 ms minimum interval and a 0 metre minimum distance. A
	 * provider that is absent or lacks permission throws and is skipped, so the others still
	 * start. Requesting again with the same listener replaces the earlier request rather than
	 * adding a second one.
	 */
	private static void startUpdates() {
		for (ProviderListener provider : providers) {
			try {
				locationManager.getLastKnownLocation(provider.provider);
				locationManager.requestLocationUpdates(provider.provider,
						1000L, 0f, provider);
			} catch (SecurityException | IllegalArgumentException ex) {
			}
		}
	}
	
	public static void addCallback(LocationCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
			startUpdates();
		}
	}
	
	private static void stopUpdates() {
		for (ProviderListener provider : providers) {
			try {
				locationManager.removeUpdates(provider);
			} catch (SecurityException | IllegalArgumentException ex) {
			}
		}
	}
	
	private static void notifyLocation(LocationData location) {
		// Callbacks must not call removeCallback from inside onLocationFound, because changing the
		// LinkedList during this loop throws ConcurrentModificationException.
		// TimedLocationListener avoids this by posting to its own handler first.
		for (LocationCallback callback : callbacks) {
			callback.onLocationFound(location);
		}
	}
	
	/**
	 * Updates stop only when the list becomes empty, so a single remaining callback keeps all
	 * three providers running.
	 */
	public static void removeCallback(LocationCallback callback) {
		if (callbacks.contains(callback)) {
			callbacks.remove(callback);
			if (callbacks.isEmpty()) {
				stopUpdates();
			}
		}
	}
	
	private static class ProviderListener implements LocationListener {
		
		String provider;
		Handler handler;
		
		public ProviderListener(String provider, Handler handler) {
			this.provider = provider;
			this.handler = handler;
		}
		
		@Override
		public void onLocationChanged(Location location) {
			Message.obtain(handler, EVENT_LOCATION_UPDATED, location).sendToTarget();
		}
		
		@Override
		public void onProviderDisabled(String provider) { }
		
		@Override
		public void onProviderEnabled(String provider) { }
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) { }
	}
	
	public interface LocationCallback {
		void onLocationFound(LocationData location);
	}
}
