/*
 * Adds nothing to LinearLayoutManager: its one constructor passes context, orientation and reverse
 * flag straight through.
 */
package mobi.rennovik.weather.widget.samsung.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for the main screen's lists.
 */
public class MainLinearLayoutManager extends LinearLayoutManager {

    public MainLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
