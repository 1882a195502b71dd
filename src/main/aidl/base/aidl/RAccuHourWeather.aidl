package base.aidl;

parcelable RAccuHourWeather;
