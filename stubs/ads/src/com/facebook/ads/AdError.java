package com.facebook.ads;

/**
 * Stands in for the ad network's SDK (not rebuilt): the error a failed load reports.
 */
public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
