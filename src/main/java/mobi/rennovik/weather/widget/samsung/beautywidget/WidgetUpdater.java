/*
 * Builds the RemoteViews for three widget layouts and pushes them to their providers.
 * refreshWeather runs on a new thread: it loads the default city from CityStore, reads that city's
 * current conditions and daily forecast through DiskCache, and passes them to updateAllWidgets,
 * which calls buildViews once per layout. buildViews fills in location, time, date, two forecast
 * days and current conditions, using "--" for any missing piece. It also attaches two click
 * PendingIntents that route back into BeautyWidgetService, which in turn calls openMainActivity or
 * refreshWeather. The only state is the Context given at construction.
 */
package mobi.rennovik.weather.widget.samsung.beautywidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import base.aidl.RAccuCity;

import java.util.TimeZone;

import mobi.rennovik.weather.widget.samsung.DetailActivity;
import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.accu.WeatherIcons;
import mobi.rennovik.weather.widget.samsung.accu.RequestFactory;
import mobi.rennovik.weather.widget.samsung.cards.rain.RainFormatter;
import mobi.rennovik.weather.widget.samsung.cards.wind.WindFormatter;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuCurrentWeather;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.a.AccuDayWeather;
import mobi.rennovik.weather.widget.samsung.lib.accuweather.cache.DiskCache;
import mobi.rennovik.weather.widget.samsung.utils.CityStore;
import mobi.rennovik.weather.widget.samsung.utils.DateFormatUtil;
import mobi.rennovik.weather.widget.samsung.utils.TemperatureFormatter;
import mobi.rennovik.weather.widget.samsung.utils.WeatherTextTranslator;

public class WidgetUpdater {
	/**
	 * BeautyWidgetService.onStartCommand checks for this intent action and ignores requests that
	 * lack it.
	 */
	public static final String ACTION_WIDGET_REQUEST = "mobi.rennovik.weather.widget.samsung.ACTION_WIDGET";
	public static final String EXTRA_WIDGET_ACTION = "mobi.rennovik.weather.widget.samsung.ACTION_WIDGET";

	/**
	 * These action ids travel in EXTRA_WIDGET_ACTION; the service handles
	 * REQUEST_ACTION_OPEN_MAIN_APP separately and refreshes for every other value. They also serve
	 * as PendingIntent request codes, so they must stay distinct.
	 */
	public static final int REQUEST_ACTION_UPDATE_ALL = 5;
	public static final int REQUEST_ACTION_OPEN_MAIN_APP = 2;
	public static final int REQUEST_ACTION_UPDATE_WEATHER_INFO = 3;

	private Context context;

	/**
	 * The context is kept for the updater's lifetime and supplies the package name,
	 * AppWidgetManager, the PendingIntents and activity starts.
	 */
	public WidgetUpdater(Context context) {
		this.context = context;
	}

	/**
	 * Creates one view tree from the given layout. Each null argument is handled on its own, so a
	 * city with no cached weather still shows its name, time and date, with "--" everywhere else.
	 * Time and date use the device's default time zone at the moment of the call.
	 */
	private RemoteViews buildViews(int layout, RAccuCity city,
			AccuCurrentWeather currentWeather, AccuDayWeather forecast) {
		RemoteViews views = new RemoteViews(context.getPackageName(), layout);
		if (city != null) {
			views.setTextViewText(R.id.curr_location_tv, city.localizedName);
			views.setTextViewText(
					R.id.curr_time_tv,
					DateFormatUtil.formatTime(TimeZone.getDefault(),
							System.currentTimeMillis()));
			String day = DateFormatUtil.formatMonthDay(
					System.currentTimeMillis(), TimeZone.getDefault());
			views.setTextViewText(
					R.id.curr_date_tv,
					DateFormatUtil.formatWeekday(System.currentTimeMillis(),
							TimeZone.getDefault()) + " " + day);
		} else {
			views.setTextViewText(R.id.curr_location_tv, "--");
			views.setTextViewText(R.id.curr_time_tv, "--");
			views.setTextViewText(R.id.curr_date_tv, "--");
		}

		// A missing or empty forecast list fills both future-day slots with placeholders and the
		// icon for code 0, without looking up any date.
		if (forecast == null || forecast.dailyForecasts == null
				|| forecast.dailyForecasts.size() <= 0) {
			views.setImageViewResource(R.id.second_day_icon,
					WeatherIcons.getWeatherIcon(0, true));
			views.setTextViewText(R.id.second_day_title, "--");
			views.setTextViewText(R.id.second_day_temp, "--");

			views.setImageViewResource(R.id.third_day_icon,
					WeatherIcons.getWeatherIcon(0, true));
			views.setTextViewText(R.id.third_day_title, "--");
			views.setTextViewText(R.id.third_day_temp, "--");
		} else {
			// Tomorrow's forecast
			AccuDayWeather.DailyForecasts day = DateFormatUtil
					.getForecastForDate(TimeZone.getDefault(), forecast,
							System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
			// getForecastForDate looks for the entry matching the calendar date of now plus one
			// day in the default zone. If there is no match it returns null, and this slot gets
			// placeholders.
			if (day != null) {
				views.setImageViewResource(R.id.second_day_icon,
						WeatherIcons.getWeatherIcon(day.day.icon, true));
				views.setTextViewText(
						R.id.second_day_title,
						DateFormatUtil.formatWeekday(day.epochDate,
								TimeZone.getDefault()));
				// The text shows the low first, then the high, joined by a slash.
				String temp = TemperatureFormatter
						.formatTemperature(day.temperature.minimum.value)
						+ "/"
						+ TemperatureFormatter
								.formatTemperature(day.temperature.maximum.value);
				views.setTextViewText(R.id.second_day_temp, temp);
			} else {
				views.setImageViewResource(R.id.second_day_icon,
						WeatherIcons.getWeatherIcon(0, true));
				views.setTextViewText(R.id.second_day_title, "--");
				views.setTextViewText(R.id.second_day_temp, "--");
			}

			// Forecast for the day after tomorrow
			AccuDayWeather.DailyForecasts day3 = DateFormatUtil
					.getForecastForDate(TimeZone.getDefault(), forecast,
							System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS
									* 2);
			// This slot works the same way, but for now plus two days (2 × DAY_IN_MILLIS =
			// 172,800,000 ms).
			if (day3 != null) {
				views.setImageViewResource(R.id.third_day_icon,
						WeatherIcons.getWeatherIcon(day3.day.icon, true));
				views.setTextViewText(
						R.id.third_day_title,
						DateFormatUtil.formatWeekday(day3.epochDate,
								TimeZone.getDefault()));
				String temp = TemperatureFormatter
						.formatTemperature(day3.temperature.minimum.value)
						+ "/"
						+ TemperatureFormatter
								.formatTemperature(day3.temperature.maximum.value);
				views.setTextViewText(R.id.third_day_temp, temp);
			} else {
				views.setImageViewResource(R.id.third_day_icon,
						WeatherIcons.getWeatherIcon(0, true));
				views.setTextViewText(R.id.third_day_title, "--");
				views.setTextViewText(R.id.third_day_temp, "--");
			}
		}

		// Without current conditions every current-weather field gets a placeholder, and the
		// detail row keeps the rain icon.
		if (currentWeather == null) {
			views.setTextViewText(R.id.curr_weather_temp_tv, "--");
			views.setImageViewResource(R.id.curr_weather_desc_img,
					WeatherIcons.getWeatherIcon(0, true));
			views.setTextViewText(R.id.curr_weather_desc, "--");

			views.setImageViewResource(R.id.curr_weather_img,
					R.mipmap.weather_icon_48_d_rain);
			views.setTextViewText(R.id.curr_weather_tv, "--");
		} else {
			// The raw weather text passes through WeatherTextTranslator before display. The
			// temperature uses the metric value, and isDayTime selects the day or night form of
			// the icon.
			String desc = WeatherTextTranslator.translate(currentWeather.weatherText);

			views.setTextViewText(
					R.id.curr_weather_temp_tv,
					TemperatureFormatter
							.formatTemperature(currentWeather.temp.metricValue.value));
			views.setImageViewResource(
					R.id.curr_weather_desc_img,
					WeatherIcons.getWeatherIcon(currentWeather.weatherIcon,
							currentWeather.isDayTime));
			views.setTextViewText(R.id.curr_weather_desc, desc);

			// Show precipitation when it rains, otherwise the wind
			if (currentWeather.precip1hr.metricValue.value > 0) {
				// Any positive one-hour metric precipitation, for example 0.2, switches the row to
				// rain; exactly 0 shows wind gust speed instead.
				views.setImageViewResource(R.id.curr_weather_img,
						R.mipmap.weather_icon_48_d_rain);
				views.setTextViewText(
						R.id.curr_weather_tv,
						RainFormatter
								.formatPrecipitation(currentWeather.precip1hr.metricValue.value));
			} else {
				views.setImageViewResource(R.id.curr_weather_img,
						R.mipmap.weather_icon_48_d_wind);
				views.setTextViewText(R.id.curr_weather_tv,
						WindFormatter
								.formatSpeed(currentWeather.windGustSpeed.metricValue.value));
			}
		}

		// Click handlers are attached on every rebuild because updateAppWidget replaces the whole
		// view tree, including the handlers set earlier.
		setContainerClick(views);
		setUpdateClick(views);
		return views;
	}

	/**
	 * Entry point for code outside the service, such as the widget provider. It starts
	 * BeautyWidgetService with the request action and the action id, and onStartCommand dispatches
	 * on that id.
	 */
	public static void sendWidgetAction(Context context, int actionType) {
		Intent intent = new Intent(context, BeautyWidgetService.class);
		intent.setAction(ACTION_WIDGET_REQUEST);
		intent.putExtra(EXTRA_WIDGET_ACTION, actionType);
		context.startService(intent);
	}

	/**
	 * A tap anywhere on the widget container asks the service to open the main screen.
	 */
	private void setContainerClick(RemoteViews views) {
		views.setOnClickPendingIntent(R.id.widget_container,
				createServicePendingIntent(REQUEST_ACTION_OPEN_MAIN_APP));
	}

	/**
	 * All three layouts are built from the same data and pushed to every instance of providers A,
	 * B and C. A provider with no widgets placed receives the update without visible effect.
	 */
	private void updateAllWidgets(RAccuCity city,
			AccuCurrentWeather currentWeather, AccuDayWeather forecast) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		RemoteViews viewA = buildViews(R.layout.beauty_widget_4x2a, city,
				currentWeather, forecast);
		manager.updateAppWidget(new ComponentName(context,
				BeautyWidget4x2ProviderA.class), viewA);
		RemoteViews viewB = buildViews(R.layout.beauty_widget_4x2b, city,
				currentWeather, forecast);
		manager.updateAppWidget(new ComponentName(context,
				BeautyWidget4x2ProviderB.class), viewB);
		RemoteViews viewC = buildViews(R.layout.beauty_widget_4x2c, city,
				currentWeather, forecast);
		manager.updateAppWidget(new ComponentName(context,
				BeautyWidget4x2ProviderC.class), viewC);
	}

	/**
	 * The action id doubles as the request code because PendingIntents that differ only in extras
	 * count as the same one. Without it, the container and update intents would collapse into one,
	 * and FLAG_UPDATE_CURRENT would overwrite the earlier extras.
	 */
	private PendingIntent createServicePendingIntent(int actionId) {
		Intent intent = new Intent(ACTION_WIDGET_REQUEST);
		intent.setClass(context, BeautyWidgetService.class);
		intent.putExtra(EXTRA_WIDGET_ACTION, actionId);
		return PendingIntent.getService(context, actionId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Tapping the update view sends REQUEST_ACTION_UPDATE_WEATHER_INFO, which the service handles
	 * as a refresh.
	 */
	private void setUpdateClick(RemoteViews views) {
		views.setOnClickPendingIntent(R.id.update_view,
				createServicePendingIntent(REQUEST_ACTION_UPDATE_WEATHER_INFO));
	}

	public void openMainActivity() {
		// Started from the application context, so the launcher screen needs a new task.
		Intent intent = new Intent(context, DetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The work runs on a new thread so that onStartCommand returns at once. Each call starts its
	 * own thread, so rapid requests can overlap, and whichever finishes last decides what the
	 * widgets show.
	 */
	public void refreshWeather(final int actionId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RAccuCity city = CityStore.getDefaultCity(context);
				AccuCurrentWeather currentWeather = null;
				AccuDayWeather forecast = null;

				// With no default city all data stays null, so every widget shows placeholders.
				if (city != null) {
					String key = city.key;
					currentWeather = DiskCache.readCurrentConditions(RequestFactory
							.getCurrentConfig(key));
					// A failed forecast read is only logged and leaves forecast null, so the
					// current conditions still reach the widgets.
					try {
						forecast = DiskCache
								.readDailyForecast(RequestFactory
										.getDailyConfig(key));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				updateAllWidgets(city, currentWeather, forecast);
			}
		}).start();
	}

}
