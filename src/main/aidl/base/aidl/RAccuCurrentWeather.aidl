package base.aidl;

parcelable RAccuCurrentWeather;
