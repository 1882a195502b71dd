/*
 * Subclasses ScrollView only to forward each scroll-position change, after ScrollView's own
 * handling, to a single optional listener.
 */
package mobi.rennovik.weather.widget.samsung.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change to one listener.
 */
public class ExplicitScrollView extends ScrollView {

    private OnScrollChangeListener scrollChangeListener;

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public ExplicitScrollView(Context context) {
        super(context);
    }

    public ExplicitScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds one listener only; a new call replaces the previous one, and null stops the reports.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the listener sees the scroll already applied.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
