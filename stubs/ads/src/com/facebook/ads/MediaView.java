package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stands in for the ad network's SDK (not rebuilt): the view that plays an ad's media. The
 * stand-in has no media to play and stays empty.
 */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The body is empty here, while the SDK's MediaView shows the ad's media.
     */
    public void setNativeAd(NativeAd ad) {
    }
}
