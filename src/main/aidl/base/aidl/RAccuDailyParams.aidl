package base.aidl;

parcelable RAccuDailyParams;
