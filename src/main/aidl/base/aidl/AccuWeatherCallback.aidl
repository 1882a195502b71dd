package base.aidl;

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

// Results of AccuWeatherService requests: the request's params, the result (null on error) and the
// return code (0 success).
interface AccuWeatherCallback {
    void onCurrentWeather(in RAccuCurrParams params, in RAccuCurrentWeather weather, int code);
    void onDailyWeather(in RAccuDailyParams params, in RAccuDailyWeather weather, int code);
    void onHourlyWeather(in RAccuHourlyParams params, in List<RAccuHourWeather> list, int code);
    void onIndices(in RAccuIndicesParams params, in List<RAccuIndices> list, int code);
    void onLocationResult(in RAccuLocationParams params, in List<RAccuCity> list, int code);
    void onRadar(in RAccuRadarParams params, in RAccuRadar radar, int code);
    void onSearchResult(in RAccuSearchParams params, in List<RAccuCity> list, int code);
    void onTopCities(in RAccuTopCityParams params, in List<RAccuCity> list, int code);
}
