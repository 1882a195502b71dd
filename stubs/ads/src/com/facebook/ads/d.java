package com.facebook.ads;

/**
 * Stands in for the ad network's SDK (not rebuilt): the ad listener. a(ad) reports a loaded ad,
 * a(ad, error) a failed load, b(ad) a click, c(ad) an impression.
 */
public interface d {
    void a(a_2 ad);

    void a(a_2 ad, c error);

    void b(a_2 ad);

    void c(a_2 ad);
}
