package base.aidl;

parcelable RAccuIndicesParams;
