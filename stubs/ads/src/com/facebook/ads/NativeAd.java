package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Stands in for the ad network's SDK (not rebuilt): a native ad. A load answers on the main
 * looper, as the network would: "no fill" unless a test has set an ad with setTestAd.
 */
public class NativeAd implements Ad {
    private static String testTitle;
    private static String testBody;
    private static String testCallToAction;
    private static String testIconUrl;

    private AdListener listener;
    private String title;
    private String body;
    private String callToAction;
    private Image icon;

    /**
     * The context and placement id are ignored here, while the SDK uses the placement id to choose
     * which ads to request.
     */
    public NativeAd(Context context, String placementId) {
    }

    /**
     * For tests only: the content every later load answers with. A null title restores "no fill".
     */
    public static void setTestAd(String title, String body, String callToAction, String iconUrl) {
        testTitle = title;
        testBody = body;
        testCallToAction = callToAction;
        testIconUrl = iconUrl;
    }

    /** Called before loading; the stand-in has nothing to reset. */
    public void n() {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad; the answer is posted to the listener. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (testTitle == null) {
                    listener.onError(NativeAd.this, new AdError(1001, "No fill"));
                    return;
                }
                title = testTitle;
                body = testBody;
                callToAction = testCallToAction;
                icon = new Image(testIconUrl);
                listener.onAdLoaded(NativeAd.this);
            }
        });
    }

    /** The icon image. */
    public Image getAdIcon() {
        return icon;
    }

    /** The title. */
    public String getAdTitle() {
        return title;
    }

    /** The body text. */
    public String getAdBody() {
        return body;
    }

    /** The call-to-action text. */
    public String getAdCallToAction() {
        return callToAction;
    }

    /** Registers the views whose clicks count as ad clicks; a click is reported to the listener. */
    public void registerViewForInteraction(View container, List<View> clickableViews) {
        // Only the listed views get click handlers, and the container is ignored. No impression is
        // ever reported through onLoggingImpression, whereas the SDK tracks impressions of the
        // registered ad view as well as clicks.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View view : clickableViews) {
            view.setOnClickListener(click);
        }
    }

    /** Downloads and shows an ad image; the stand-in fetches nothing and leaves the view as it is. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }

    /** An ad image, known by its address. */
    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        /** The image's address. */
        public String getUrl() {
            return url;
        }
    }
}
