/*
 * Inflates its own layout into this FrameLayout and forwards clicks on the menu button to the
 * ActionBarListener that was set last. The city name is plain text set from outside, and
 * getMenuView exposes the button so callers can work with it directly.
 */
package mobi.rennovik.weather.widget.samsung;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.rennovik.weather.widget.samsung.widget.MaterialMenuView;

/**
 * The main screen's bar: the menu button, whose click asks the listener to toggle the drawer, and
 * the current city's name.
 */
public class MainActionBar2 extends FrameLayout implements View.OnClickListener {

    private MaterialMenuView menuView;
    private TextView cityNameView;
    private ActionBarListener listener;

    public MainActionBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.main_action_bar2, this);
        menuView = findViewById(R.id.main_menu);
        cityNameView = findViewById(R.id.main_city_name);
        // Only the menu view gets this listener, so onClick needs no id check.
        menuView.setOnClickListener(this);
    }

    public void setListener(ActionBarListener listener) {
        this.listener = listener;
    }

    public MaterialMenuView getMenuView() {
        return menuView;
    }

    public void setCityName(String name) {
        cityNameView.setText(name);
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before setListener, or after the listener is set to null, do nothing.
        if (listener != null) {
            listener.toggleDrawer();
        }
    }

    public interface ActionBarListener {
        void toggleDrawer();
    }
}
