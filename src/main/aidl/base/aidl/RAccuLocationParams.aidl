package base.aidl;

parcelable RAccuLocationParams;
