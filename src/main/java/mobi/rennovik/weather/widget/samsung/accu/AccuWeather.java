/*
 * Holds one city's weather (current conditions, daily forecast, hourly list and the city) so it
 * can travel between components as a Parcelable. The parcel constructor reads the fields in the
 * exact order that writeToParcel writes them: current, daily, hourly, city.
 */
package mobi.rennovik.weather.widget.samsung.accu;

import android.os.Parcel;
import android.os.Parcelable;

import base.aidl.RAccuCity;
import base.aidl.RAccuCurrentWeather;
import base.aidl.RAccuDailyWeather;
import base.aidl.RAccuHourWeather;

import java.util.List;

public class AccuWeather implements Parcelable {
    public static final boolean DEBUG = false;
    public static final String TAG = "AccuWeather";

	public RAccuCurrentWeather mRAccuCurrentWeather;
	public RAccuDailyWeather mRAccuDailyWeather;
	public List<RAccuHourWeather> mRAccuHourWeathers;
	public RAccuCity mRAccuCity;

	public AccuWeather() {
	}

	protected AccuWeather(Parcel parcel) {
		mRAccuCurrentWeather = parcel.readParcelable(RAccuCurrentWeather.class.getClassLoader());
		mRAccuDailyWeather = parcel.readParcelable(RAccuDailyWeather.class.getClassLoader());
		// Reads the list written by writeTypedList; this read must stay third to match the write
		// order.
		mRAccuHourWeathers = parcel.createTypedArrayList(RAccuHourWeather.CREATOR);
		mRAccuCity = parcel.readParcelable(RAccuCity.class.getClassLoader());
	}

	/**
	 * Null-safe form of isDataValid: a null object counts as invalid.
	 */
	public static boolean checkValidation(AccuWeather accuWeather) {
		return accuWeather != null && accuWeather.isDataValid();
	}

	/**
	 * Valid only when all four parts are set and the hourly list has at least one entry.
	 */
	public boolean isDataValid() {
		if(mRAccuCity == null) return false;
		if(mRAccuCurrentWeather == null) return false;
		if(mRAccuDailyWeather == null) return false;
		if(mRAccuHourWeathers == null || mRAccuHourWeathers.isEmpty()) return false;
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * COPY TO ANDROID 提供一个 writeToParcel() 方法
	 * 将您的对象按照属性类型逐个写入到Parcel当中
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any change to this order needs the same change in the parcel constructor.
		dest.writeParcelable(mRAccuCurrentWeather, flags);
		dest.writeParcelable(mRAccuDailyWeather, flags);
		dest.writeTypedList(mRAccuHourWeathers);
		dest.writeParcelable(mRAccuCity, flags);
	}

    public static final Creator<AccuWeather> CREATOR = new Creator<AccuWeather>() {
        @Override
        public AccuWeather createFromParcel(Parcel source) {
            return new AccuWeather(source);
        }

        @Override
        public AccuWeather[] newArray(int size) {
            return new AccuWeather[size];
        }
    };

}
