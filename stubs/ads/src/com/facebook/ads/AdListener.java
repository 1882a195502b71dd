package com.facebook.ads;

/**
 * Stands in for the ad network's SDK (not rebuilt): the ad listener.
 */
public interface AdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
