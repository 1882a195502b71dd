/*
 * Holds the outcome of one weather round: a code for each of current, hourly and daily, the round
 * tag and the city. CityWeatherLoader resets it, fills it as replies arrive and passes it to its
 * listener. The is*Ok checks read the codes.
 */
package mobi.rennovik.weather.widget.samsung.accu;

import base.aidl.RAccuCity;

import java.util.HashMap;
import java.util.Map;

public class ResponseCodes {

    /**
     * Static table from three-character strings to a status of 0, 1 or 2, filled once when the
     * class loads.
     */
    private static final Map<String, Integer> codeToStatus;

    static {
        codeToStatus = new HashMap<String, Integer>();
        codeToStatus.put("000", 0);
        codeToStatus.put("001", 0);
        codeToStatus.put("002", 0);
        codeToStatus.put("010", 0);
        codeToStatus.put("011", 0);
        codeToStatus.put("012", 0);
        codeToStatus.put("020", 0);
        codeToStatus.put("021", 0);
        codeToStatus.put("022", 0);

        codeToStatus.put("100", 1);
        codeToStatus.put("101", 1);
        codeToStatus.put("102", 1);
        codeToStatus.put("110", 1);
        codeToStatus.put("111", 1);
        codeToStatus.put("112", 1);
        codeToStatus.put("120", 1);
        codeToStatus.put("121", 1);
        codeToStatus.put("122", 1);

        codeToStatus.put("200", 0);
        codeToStatus.put("201", 2);
        codeToStatus.put("202", 0);
        codeToStatus.put("210", 2);
        codeToStatus.put("211", 2);
        codeToStatus.put("212", 2);
        codeToStatus.put("220", 0);
        codeToStatus.put("221", 2);
        codeToStatus.put("222", 0);
    }


    /**
     * CityWeatherLoader sets each code to 0 on success, 1 on failure or timeout, and 2 when the
     * part was not requested or the cache was fresh.
     */
    public int currentCode;
    public int hoursCode;
    public int daysCode;
    public String allTag;
    public RAccuCity city;

    /**
     * The codes start at 0 by Java default, not -1, so isAnyOk is true until reset is called.
     */
    public ResponseCodes(RAccuCity city) {
        this.city = city;
	}

    /**
     * With -1, no part reads as ok until a reply sets its code, so isAnyOk is false right after
     * reset.
     */
    public void reset(){
        currentCode = hoursCode = daysCode = -1;
        allTag = null;
    }

    public void setCurrentCode(int currentCode) {
        this.currentCode = currentCode;
    }

	/**
	 * True if at least one code is exactly 0. For example, current 1, hours 0 and days 2 gives
	 * true; all 2 gives false.
	 */
	public boolean isAnyOk() {
		return isCurrentOk() || isDaysOk() || isHoursOk();
	}

    public void setHoursCode(int hoursCode) {
        this.hoursCode = hoursCode;
    }

	public boolean isCurrentOk() {
		return currentCode == 0;
	}

    public void setDaysCode(int daysCode) {
        this.daysCode = daysCode;
    }

	public boolean isDaysOk() {
		return daysCode == 0;
	}

	public boolean isHoursOk() {
		return hoursCode == 0;
	}

    public void setAllTag(String allTag) {
        this.allTag = allTag;
    }

	@Override
    public String toString() {
        return "AllResponseCode{" +
                "mCurrentCode=" + currentCode +
                ", mHoursCode=" + hoursCode +
                ", mDaysCode=" + daysCode +
                ", mAllTag='" + allTag + '\'' +
                ", locationKey='" + city + '\'' +
                '}';
    }
}
