package mobi.rennovik.weather.widget.samsung.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 * 可禁止滚动的 GridLayoutManager
 */
public class ScrollableGridLayoutManager extends GridLayoutManager {

    // 是否允许滚动
    private boolean scrollEnabled = true;

    public ScrollableGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public ScrollableGridLayoutManager(Context context,
                                       int spanCount,
                                       int orientation,
                                       boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public ScrollableGridLayoutManager(Context context,
                                       AttributeSet attrs,
                                       int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Defaults to true. The flag is read on every call to canScrollVertically(), so it applies to the next scroll
     * attempt.
     */
    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    // 禁止滚动时返回 false
    @Override
    public boolean canScrollVertically() {
        // When scrolling is disabled this returns false whatever super.canScrollVertically() returns.
        return scrollEnabled && super.canScrollVertically();
    }
}
