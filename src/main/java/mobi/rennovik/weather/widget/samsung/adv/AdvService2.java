/*
 * A single static entry point whose empty body ignores the context it is given and starts nothing.
 */
package mobi.rennovik.weather.widget.samsung.adv;

import android.content.Context;

/**
 * Stands in for an ad service (ad services are not rebuilt): starting it does nothing.
 */
public class AdvService2 {
	public static void start(Context context) {
	}
}
