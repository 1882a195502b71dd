package com.facebook.ads;

/**
 * Stands in for the ad network's SDK (not rebuilt): the error a failed load reports.
 */
public class c {
    public final int code;
    public final String message;

    public c(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
