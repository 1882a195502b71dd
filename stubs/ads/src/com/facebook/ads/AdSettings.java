package com.facebook.ads;

/**
 * Stands in for the ad network's SDK (not rebuilt). Test devices mean nothing to the stand-in.
 */
public class AdSettings {
    /** Adds a test device hash; the stand-in ignores it. */
    public static void addTestDevice(String deviceHash) {
    }
}
