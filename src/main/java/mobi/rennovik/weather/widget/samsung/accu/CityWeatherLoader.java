/*
 * Loads current, hourly and daily weather for one city through an AccuWeatherService and reports
 * the three results together to a WeatherCallback. Each round gets an "all" tag plus one tag per
 * part, all built by CacheKeys from the same timestamp. A part's tag stays set while its request
 * is pending, and a reply is accepted only if its request tag matches, so replies from older
 * rounds are dropped. Replies are handled on AccuTaskRunner, and notifyIfComplete fires the
 * callback once no part tag is left. loadWeather consults WeatherCache and arms a 10 s timeout,
 * while requestAll always asks for all three parts.
 */
package mobi.rennovik.weather.widget.samsung.accu;

import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import base.aidl.AccuWeatherCallback;
import base.aidl.AccuWeatherService;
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

import java.util.List;

import mobi.rennovik.weather.widget.samsung.App;
import mobi.rennovik.weather.widget.samsung.f.ReceiverManager;
import mobi.rennovik.weather.widget.samsung.utils.BackgroundExecutor;
import mobi.rennovik.weather.widget.samsung.utils.CityStore;

public class CityWeatherLoader {

	/**
	 * Filled part by part as replies succeed. The same instance goes to every callback, so a
	 * failed part keeps whatever data an earlier round left.
	 */
	private AccuWeather weather;

	/**
	 * Binder stub handed to the service with every request. Only the current, hourly and daily
	 * methods act; the others are empty.
	 */
	private AccuWeatherCallback responseCallback;

	private String cityKey;
	private AccuWeatherService weatherService;

	/**
	 * Pending request tags: a non-empty part tag means that part still awaits its reply. allTag
	 * names the round and is the tag the listener receives.
	 */
	private String currentTag;
	private String hourlyTag;
	private String dailyTag;
	private String allTag;
	/**
	 * Timeout task of the latest loadWeather round, removed when that round completes first.
	 */
	private KeyedRunnable pendingTask;
	private ResponseCodes responseCodes;

	/**
	 * Binds the loader to one city. The weather object and response codes are created once here
	 * and reused across rounds.
	 */
	public CityWeatherLoader(RAccuCity city, WeatherCallback callback, AccuWeatherService service) {
		weather = new AccuWeather();
		cityKey = city.key;
		weather.mRAccuCity = city;
		listener = callback;
		weatherService = service;
		responseCodes = new ResponseCodes(city);
		responseCallback = new AccuWeatherCallback.Stub() {
			@Override
			public void onLocationResult(RAccuLocationParams locationParams, List<RAccuCity> cities, int code) throws
					RemoteException {

			}

			@Override
			public void onCurrentWeather(final RAccuCurrParams currParams, final RAccuCurrentWeather weatherData, final int code)
					throws RemoteException {
				AccuTaskRunner.post(new Runnable() {
					@Override
					public void run() {
						// A reply counts only if its tag equals the pending one. For example, a
						// reply tagged "123:current:1000" is ignored once a newer round has set
						// "123:current:2000" or the timeout has cleared the tag.
						if (TextUtils.equals(currentTag, currParams.mRequestTag)) {
							// Any non-zero service code, including 6 from the faked replies, is
							// recorded as 1; data is stored only on 0.
							boolean success = code == 0;
							if (success) {
								weather.mRAccuCurrentWeather = weatherData;
							}
							responseCodes.setCurrentCode(!success ? 1 : 0);
							setCurrentTag(null);
							notifyIfComplete();
						}
					}
				});
			}

			@Override
			public void onHourlyWeather(final RAccuHourlyParams params, final List<RAccuHourWeather> weatherData, final int code) throws
					RemoteException {
				AccuTaskRunner.post(new Runnable() {
					@Override
					public void run() {
						if (TextUtils.equals(hourlyTag, params.mRequestTag)) {
							boolean success = code == 0;
							if (success) {
								weather.mRAccuHourWeathers = weatherData;
							}
							responseCodes.setHoursCode(!success ? 1 : 0);
							setHourlyTag(null);
							notifyIfComplete();
							// requestCode 2 marks requests sent by loadWeather. Only those
							// broadcast, and only for the city that CityStore holds as current.
							if(params.requestCode == 2 && success) {
								RAccuCity city = CityStore.getCurrentCity(App.getAppContext());
								if(city != null && params.locationKey.equals(city.key)) {
									final Intent intent = new Intent("action_hourly_weather_refreshed");
									intent.putExtra("city", weather.mRAccuCity);
									ReceiverManager.create().broadcast(intent);
								}
							}
						}
					}
				});
			}

			@Override
			public void onDailyWeather(final RAccuDailyParams params, final RAccuDailyWeather weatherData, final int code)
					throws RemoteException {
				AccuTaskRunner.post(new Runnable() {
					@Override
					public void run() {
						if (TextUtils.equals(dailyTag, params.mRequestTag)) {
							boolean success = code == 0;
							if (success) {
								weather.mRAccuDailyWeather = weatherData;
							}
							responseCodes.setDaysCode(!success ? 1 : 0);
							setDailyTag(null);
							notifyIfComplete();
						}
					}
				});
			}

			@Override
			public void onIndices(RAccuIndicesParams params, List<RAccuIndices> indices, int code) throws RemoteException {

			}

			@Override
			public void onTopCities(RAccuTopCityParams params, List<RAccuCity> cities, int code) throws RemoteException {

			}

			@Override
			public void onSearchResult(RAccuSearchParams params, List<RAccuCity> citys, int code) throws RemoteException {

			}

			@Override
			public void onRadar(RAccuRadarParams params, RAccuRadar mapData, int code) throws RemoteException {

			}

		};

	}

	private synchronized void setCurrentTag(String tag) {
		currentTag = tag;
	}

	private synchronized void setHourlyTag(String tag) {
		hourlyTag = tag;
	}

	private synchronized void setDailyTag(String tag) {
		dailyTag = tag;
	}

	private synchronized void setAllTag(String tag) {
		allTag = tag;
	}

	private boolean hasText(String text) {
		return !TextUtils.isEmpty(text);
	}

	/**
	 * Called after each accepted reply. It fires once per round, when all three part tags are
	 * empty, passes the round tag on, then clears allTag. Parts never requested have empty tags
	 * and so do not hold the round back.
	 */
	private synchronized void notifyIfComplete() {
		if (!hasText(currentTag) && !hasText(hourlyTag) && !hasText(dailyTag)) {
			final String tag = allTag;
			// Cancels this round's timeout, matched by tag, so the listener is not called a second
			// time with failure codes.
			if (pendingTask != null && TextUtils.equals(pendingTask.key, tag)) {
				AccuTaskRunner.remove(pendingTask);
			}
			if (listener != null) {
				listener.onWeatherReady(weather, cityKey, tag, responseCodes);
			}
			setAllTag(null);
		}
	}

	/**
	 * Starts one round and returns its tag at once; results arrive later through the listener.
	 * Example: for cityKey "123" at 1000 ms it returns "123:all:1000". If only current is expired,
	 * it requests just current, with tag "123:current:1000", and gives hours and days code 2.
	 */
	public String loadWeather(boolean isForceRequest) {
		int cacheState = WeatherCache.getCacheState(cityKey);
		// The cache state bits come from WeatherCache. isTypeFlagSet maps type 1 to current, 2 to
		// hourly and 3 to daily.
		boolean isCurrentExpired = WeatherCache.isTypeFlagSet(cacheState, 1);
		boolean isHourlyExpired = WeatherCache.isTypeFlagSet(cacheState, 2);
		boolean isDailyExpired = WeatherCache.isTypeFlagSet(cacheState, 3);
		final boolean hasExpired = isCurrentExpired || isHourlyExpired || isDailyExpired;

		final long now = System.currentTimeMillis();
		final String newTag = CacheKeys.buildKeyAt(cityKey, -1, now);

		setAllTag(newTag);
		responseCodes.reset();
		responseCodes.setAllTag(newTag);

		// When nothing is expired and the request is not forced, no request goes out. After 1 s
		// the listener gets the existing weather with code 2 for every part.
		if (!isForceRequest && !hasExpired) {
			AccuTaskRunner.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						responseCodes.setCurrentCode(2);
						responseCodes.setDaysCode(2);
						responseCodes.setHoursCode(2);
						listener.onWeatherReady(weather, cityKey, newTag, responseCodes);
					}
				}
			}, 1000);
			return newTag;
		}

		// Every part's tag is set before any request goes out, so an early reply cannot find the
		// round complete while other parts are still to be sent.
		if (isForceRequest || isCurrentExpired) setCurrentTag(CacheKeys.buildKeyAt(cityKey, 1, now));
		if (isForceRequest || isHourlyExpired) setHourlyTag(CacheKeys.buildKeyAt(cityKey, 2, now));
		if (isForceRequest || isDailyExpired) setDailyTag(CacheKeys.buildKeyAt(cityKey, 3, now));
		// Kept for the faked replies below, which may run after release.
		final AccuWeatherCallback callback = responseCallback;
		// Requests are issued off the caller's thread.
		BackgroundExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				RAccuCurrParams currentParams = new RAccuCurrParams();

				if (isForceRequest || isCurrentExpired) {
					try {
						currentParams.mRequestTag = CacheKeys.buildKeyAt(cityKey, 1, now);
						currentParams.locationKey = cityKey;
						currentParams.needPhotos = false;
						currentParams.detail = true;
						currentParams.requestCode = 2;
						currentParams.languageCode = LocaleHelper.getLocaleCode();

						weatherService.requestCurrentWeather(currentParams, responseCallback);
					} catch (final Throwable throwable) {
						// A failed call becomes a reply with code 6 after 1 s. The round then
						// still completes through the normal reply path and its tag check.
						AccuTaskRunner.postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									callback.onCurrentWeather(currentParams, null, 6);
								} catch (RemoteException e) {
								}
							}
						}, 1000);
					}
				} else {
					// A part that was not requested gets code 2, so the listener can tell it apart
					// from a failure (1).
					responseCodes.setCurrentCode(2);
				}

				if (isForceRequest || isHourlyExpired) {
					RAccuHourlyParams hourlyParams = new RAccuHourlyParams();
					try {
						hourlyParams.mRequestTag = CacheKeys.buildKeyAt(cityKey, 2, now);
						hourlyParams.hourCount = 24;
						hourlyParams.detail = true;
						hourlyParams.metric = true;
						hourlyParams.mbIsDiskCache = true;
						hourlyParams.locationKey = cityKey;
						hourlyParams.languageCode = LocaleHelper.getLocaleCode();
						hourlyParams.requestCode = 2;

						weatherService.requestHourlyWeather(hourlyParams, responseCallback);
					} catch (final Throwable throwable) {
						AccuTaskRunner.postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									callback.onHourlyWeather(hourlyParams, null, 6);
								} catch (RemoteException e) {
								}
							}
						}, 1000);
					}
				} else {
					responseCodes.setHoursCode(2);
				}

				RAccuDailyParams dailyParams = new RAccuDailyParams();
				if (isForceRequest || isDailyExpired) {
					try {
						dailyParams.mRequestTag = CacheKeys.buildKeyAt(cityKey, 3, now);
						dailyParams.dayCount = 10;
						dailyParams.locationKey = cityKey;
						dailyParams.mbIsDiskCache = true;
						dailyParams.detail = true;
						dailyParams.requestCode = 2;
						dailyParams.languageCode = LocaleHelper.getLocaleCode();
						dailyParams.metric = true;

						weatherService.requestDailyWeather(dailyParams, responseCallback);
					} catch (final Throwable throwable) {
						AccuTaskRunner.postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									callback.onDailyWeather(dailyParams, null, 6);
								} catch (RemoteException e) {
								}
							}
						}, 1000);
					}
				} else {
					responseCodes.setDaysCode(2);
				}

				// Reports a timeout for all parts if the requests have not finished in time
				pendingTask = new KeyedRunnable(newTag) {
					@Override
					public void run() {
						// Acts only if this round is still open, since a completed or newer round
						// has changed allTag. It clears every tag, so replies that arrive later
						// fail the tag check.
						if (TextUtils.equals(allTag, key)) {
							setCurrentTag(null);
							setHourlyTag(null);
							setDailyTag(null);
							setAllTag(null);

							responseCodes.setAllTag(key);
							responseCodes.setHoursCode(1);
							responseCodes.setDaysCode(1);
							responseCodes.setCurrentCode(1);
							if (listener != null) {
								listener.onWeatherReady(weather, cityKey, key, responseCodes);
							}
						}
					}
				};
				// Posted after all requests are issued, so the 10 s count starts once sending has
				// ended.
				AccuTaskRunner.postDelayed(pendingTask, 10000L);
			}
		});
		return newTag;
	}

	/**
	 * Stops callbacks to the listener. Replies already posted still run, but notifyIfComplete and
	 * the timeout skip the null listener.
	 */
	public void release() {
		listener = null;
		responseCallback = null;
	}

	/**
	 * Only later requests use the new service; requests already sent reply to the stub they were
	 * given.
	 */
	public void setService(AccuWeatherService service) {
		weatherService = service;
	}

	private WeatherCallback listener;

	public interface WeatherCallback {
		void onWeatherReady(AccuWeather weather, String cityKey, String tag, ResponseCodes codes);
	}

	/**
	 * Carries the round tag, so notifyIfComplete can tell whether the stored timeout belongs to
	 * the round it is finishing.
	 */
	private static class KeyedRunnable implements Runnable {
		protected String key;

		public KeyedRunnable(String key) {
			this.key = key;
		}

		@Override
		public void run() {

		}
	}

	/**
	 * True while that part's reply is pending; any type other than 1, 2 or 3 gives false.
	 */
	public synchronized boolean hasTag(int type) {
		boolean hasTag = false;
		switch (type) {
			case 1:
				hasTag = hasText(currentTag);
				break;
			case 2:
				hasTag = hasText(hourlyTag);
				break;
			case 3:
				hasTag = hasText(dailyTag);
				break;
		}
		return hasTag;
	}

	/**
	 * True only when all three parts are pending at once, as right after requestAll.
	 */
	public synchronized boolean hasAllTags() {
		return hasTag(1) && hasTag(2) &&
				hasTag(3);
	}

	/**
	 * Same as loadWeather(false): it requests only the parts that WeatherCache reports expired.
	 */
	public String refresh() {
		return loadWeather(false);
	}


	/**
	 * Applies the same expiry test as loadWeather, without sending anything or touching tags.
	 */
	public boolean needsRefresh() {
		int cacheState = WeatherCache.getCacheState(cityKey);
		boolean isCurrentExpired = WeatherCache.isTypeFlagSet(cacheState, 1);
		boolean isHourlyExpired = WeatherCache.isTypeFlagSet(cacheState, 2);
		boolean isDailyExpired = WeatherCache.isTypeFlagSet(cacheState, 3);
		return isCurrentExpired || isHourlyExpired || isDailyExpired;
	}

	/**
	 * Requests all three parts on the calling thread with requestCode 1, ignoring the cache, and
	 * returns the round tag. It neither resets responseCodes nor arms a timeout, so the listener
	 * fires once all three matching replies arrive. A RemoteException from any request call
	 * propagates to the caller, and the parts after it are not requested.
	 */
	public String requestAll() throws RemoteException {
		final long now = System.currentTimeMillis();
		final String newTag = CacheKeys.buildKeyAt(cityKey, -1, now);
		final String currentRequestTag = CacheKeys.buildKeyAt(cityKey, 1, now);
		final String dailyRequestTag = CacheKeys.buildKeyAt(cityKey, 3, now);
		final String hourlyRequestTag = CacheKeys.buildKeyAt(cityKey, 2, now);

		// All four tags are set before the first request goes out, so a quick reply cannot find
		// the round complete.
		setAllTag(newTag);
		setHourlyTag(hourlyRequestTag);
		setDailyTag(dailyRequestTag);
		setCurrentTag(currentRequestTag);

		RAccuCurrParams currentParams = new RAccuCurrParams();
		currentParams.mRequestTag = currentRequestTag;
		currentParams.locationKey = cityKey;
		currentParams.needPhotos = false;
		currentParams.detail = true;
		currentParams.requestCode = 1;
		currentParams.languageCode = LocaleHelper.getLocaleCode();
		weatherService.requestCurrentWeather(currentParams, responseCallback);

		RAccuHourlyParams hourlyParams = new RAccuHourlyParams();
		hourlyParams.mRequestTag = hourlyRequestTag;
		// Twelve hours here, against 24 in loadWeather.
		hourlyParams.hourCount = 12;
		hourlyParams.detail = true;
		hourlyParams.mbIsDiskCache = true;
		hourlyParams.locationKey = cityKey;
		hourlyParams.requestCode = 1;
		hourlyParams.languageCode = LocaleHelper.getLocaleCode();
		weatherService.requestHourlyWeather(hourlyParams, responseCallback);

		RAccuDailyParams dailyParams = new RAccuDailyParams();
		dailyParams.mRequestTag = dailyRequestTag;
		dailyParams.dayCount = 10;
		dailyParams.locationKey = cityKey;
		dailyParams.mbIsDiskCache = true;
		dailyParams.detail = true;
		dailyParams.requestCode = 1;
		dailyParams.languageCode = LocaleHelper.getLocaleCode();
		weatherService.requestDailyWeather(dailyParams, responseCallback);

		return newTag;
	}
}
