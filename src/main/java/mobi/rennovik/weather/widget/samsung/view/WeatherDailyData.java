/*
 * Holds one day of a forecast list: a weekday label, a date string, an int icon value and integer
 * high and low temperatures, each with a getter and setter, and a toString that prints every
 * field.
 */
package mobi.rennovik.weather.widget.samsung.view;

class WeatherDailyData {
    private String mDayInWeek;
    private String mDate;
    private int weatherIcon;
    private int high;
    private int low;

    /**
     * Strings start as null and numbers as zero until the setters run.
     */
    public WeatherDailyData() {
    }

    public String getDayInWeek() {
        return mDayInWeek;
    }

    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public void setDayInWeek(String mDayInWeek) {
        this.mDayInWeek = mDayInWeek;
    }

    public String getDate() {
        return mDate;
    }

    public void setHigh(int mHigh) {
        this.high = mHigh;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public void setLow(int mLow) {
        this.low = mLow;
    }

    public int getHigh() {
        return high;
    }

    public int getLow() {
        return low;
    }

    @Override public String toString() {
        return "WeatherDailyData{mDayInWeek='" +mDayInWeek+ '\''+", mDate='" +mDate+ '\''+
                ", weatherIcon=" +weatherIcon+", high=" +high+", low="+low+'}';
    }
}
