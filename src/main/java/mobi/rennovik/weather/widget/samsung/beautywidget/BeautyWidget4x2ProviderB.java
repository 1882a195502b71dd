package mobi.rennovik.weather.widget.samsung.beautywidget;

/**
 * Second 4x2 style; it behaves as A, and WidgetUpdater draws it with its own layout.
 */
public class BeautyWidget4x2ProviderB extends BeautyWidget4x2ProviderA {
}
