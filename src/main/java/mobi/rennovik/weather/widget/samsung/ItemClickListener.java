/*
 * Callback for a click on a list item, passing the clicked view and its position.
 */
package mobi.rennovik.weather.widget.samsung;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, int position);
}
