/*
 * Process-wide singleton, created eagerly, that keeps one NativeAd so that the code loading an ad
 * and the code showing it can share it. Each setNativeAd replaces the previous ad.
 */
package mobi.rennovik.weather.widget.samsung.adv;

import com.facebook.ads.NativeAd;

public class NativeAdHolder {

	private static NativeAdHolder instance = new NativeAdHolder();
	private NativeAd nativeAd;
	private String tag;

	private NativeAdHolder() {

	}

	public static NativeAdHolder getInstance() {
		return instance;
	}

	public void setNativeAd(NativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public NativeAd getNativeAd() {
		return nativeAd;
	}
}
