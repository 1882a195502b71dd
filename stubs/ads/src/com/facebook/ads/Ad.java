package com.facebook.ads;

/**
 * Stands in for the ad network's SDK (not rebuilt): an ad as handed back to the listener.
 */
public interface Ad {
}
