package base.aidl;

import base.aidl.AccuWeatherCallback;
import base.aidl.RAccuCurrParams;
import base.aidl.RAccuDailyParams;
import base.aidl.RAccuHourlyParams;
import base.aidl.RAccuIndicesParams;
import base.aidl.RAccuLocationParams;
import base.aidl.RAccuRadarParams;
import base.aidl.RAccuSearchParams;
import base.aidl.RAccuTopCityParams;

// Weather requests served by WeatherRequestService; each result comes back through the callback.
interface AccuWeatherService {
    void requestCurrentWeather(in RAccuCurrParams params, AccuWeatherCallback callback);
    void requestDailyWeather(in RAccuDailyParams params, AccuWeatherCallback callback);
    void requestHourlyWeather(in RAccuHourlyParams params, AccuWeatherCallback callback);
    void requestIndices(in RAccuIndicesParams params, AccuWeatherCallback callback);
    void requestLocation(in RAccuLocationParams params, AccuWeatherCallback callback);
    void requestRadar(in RAccuRadarParams params, AccuWeatherCallback callback);
    void requestSearch(in RAccuSearchParams params, AccuWeatherCallback callback);
    void requestTopCities(in RAccuTopCityParams params, AccuWeatherCallback callback);
    boolean cancelRequest(String tag);
}
