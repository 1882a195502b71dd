package base.aidl;

parcelable RAccuRadarParams;
