/*
 * Refreshes weather for every stored city. refresh builds the city list on a new thread, starts
 * CityWeatherLoader.requestAll for each city and counts the outstanding cities in pendingCount.
 * Each onWeatherReady stores its result in AccuWeatherManager on the main thread and decrements
 * the count, and RefreshListener.onRefreshDone(true) is called when the count reaches zero. If the
 * service is not bound yet, the refresh is held until an observed message with action 101 arrives.
 */
package mobi.rennovik.weather.widget.samsung.accu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import base.aidl.RAccuCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import mobi.rennovik.weather.widget.samsung.App;
import mobi.rennovik.weather.widget.samsung.utils.CityManager;
import mobi.rennovik.weather.widget.samsung.utils.CityStore;

public class WeatherRepository implements Observer, CityWeatherLoader.WeatherCallback {

	public interface RefreshListener {
		public void onRefreshDone(boolean all);
	}

	private AccuWeatherManager weatherStore;
	private Context context;
	private RefreshListener listener;
	private int pendingCount;
	private RAccuCity currentCity;
	CityManager cityManager;
	private Handler handler;
	private boolean refreshPending = false;
	private Runnable refreshTask;
	private HashMap<String, AccuWeather> weatherByKey;

	public WeatherRepository(RefreshListener listener) {
		weatherByKey = new HashMap<String, AccuWeather>();
		context = App.getAppContext();
		this.listener = listener;
		this.cityManager = CityManager.getInstance();
		handler = new Handler(Looper.getMainLooper());
		weatherStore = AccuWeatherManager.getInstance();
		weatherStore.addObserver(this);
	}

	private void postCity(final RAccuCity city) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				weatherStore.addCity(city);
			}
		});
	}

	private void postWeather(final String key, final AccuWeather weather) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				weatherStore.putWeather(key, weather);
			}
		});
	}

	private void onRequestSent(String requestTag) {

	}

	/**
	 * The decrement is posted to the main looper, so it runs after the posts queued by
	 * onWeatherReady.
	 */
	private void onRequestFinished(String requestTag) {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pendingCount--;
				if (pendingCount == 0) {
					listener.onRefreshDone(true);
				}
			}
		}, 0);
	}

	/**
	 * Each city uses its saved copy from CityStorage when there is one, but keeps the cityType
	 * from the stored list. The first city becomes currentCity.
	 */
	public void refresh() {
		refreshTask = new Runnable() {
			@Override
			public void run() {
				List<RAccuCity> allCities = CityStore.getAllCities(context);
				currentCity = allCities.isEmpty() ? null : allCities.get(0);
				List<RAccuCity> pendingCities = new ArrayList<RAccuCity>();
				for (int i = 0; i < allCities.size(); i++) {
					RAccuCity city = allCities.get(i);
					RAccuCity saved = CityStorage.loadCity(city.key);
					RAccuCity current = saved != null ? saved : city;
					current.cityType = city.cityType;
					pendingCities.add(current);
				}
				// Set before any request goes out. An empty list reports done at once, because no
				// reply would ever decrement the count.
				pendingCount = pendingCities.size();
				if (pendingCount == 0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onRefreshDone(true);
						}
					});
					return;
				}
				for (RAccuCity city : pendingCities) {
					postCity(city);
					CityWeatherLoader weatherLoader =
							new CityWeatherLoader(city, WeatherRepository.this,
									weatherStore.getService());
					String requestKey;
					try {
						requestKey = weatherLoader.requestAll();
						onRequestSent(requestKey);
					} catch (RemoteException e) {
						e.printStackTrace();
						// No reply will come for this city, so it counts as finished.
						onRequestFinished(null);
					}

				}
			}
		};

		// The task is kept and is started later by update when the service reports action 101.
		if (!weatherStore.isServiceBound()) {
			refreshPending = true;
			return;
		}
		new Thread(refreshTask).start();
	}


	@Override
	public void onWeatherReady(AccuWeather weather, final String key, final String tag, ResponseCodes codes) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (currentCity.equals(weather.mRAccuCity)) {
					weatherStore.setCurrentCity(weather.mRAccuCity);
				}
				postWeather(key, weather);
				onRequestFinished(tag);
			}
		});
	}

	/**
	 * Drops any held refresh and stops observing the manager. Loaders already started can still
	 * call onWeatherReady.
	 */
	public void release() {
		refreshTask = null;
		refreshPending = false;
		weatherStore.deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		AccuMessage message = (AccuMessage) data;
		switch (message.action) {
			case 101:
				if (refreshPending) {
					refreshPending = false;
					new Thread(refreshTask).start();
				}
				break;
		}
	}
}
