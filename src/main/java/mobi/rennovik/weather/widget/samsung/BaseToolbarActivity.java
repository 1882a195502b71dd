/*
 * Base activity that replaces the support action bar's title area with a custom layout holding a
 * menu icon and a title view. It fits long titles onto one line by shrinking the text. Subclasses
 * call setupActionBar first, which stores the bar and the custom views. If any setup step throws,
 * actionBar is set to null, which turns setTitle, setMenuState and setActionBarIcon into no-ops.
 * Clicks on either menu view go to onMenuClicked, which by default acts as Back.
 */
package mobi.rennovik.weather.widget.samsung;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.rennovik.weather.widget.samsung.widget.MaterialMenuDrawable;
import mobi.rennovik.weather.widget.samsung.widget.MaterialMenuView;

public class BaseToolbarActivity extends AppCompatActivity{

    protected ActionBar actionBar;
    private FrameLayout menuContainer;
    protected MaterialMenuView menuView;
    private ImageView menuIcon;
    private TextView titleView;
    /**
     * Text size in pixels, read from the layout at setup; setTitle restores it before each fit.
     */
    private float titleTextSize;
    /**
     * Bound to the looper of the thread that creates the activity, and used to run each shrinking
     * step as a separate message.
     */
    private Handler handler = new Handler();

    protected void setActionBarIcon(Drawable icon) {
        if (actionBar != null && icon != null) {
            actionBar.setElevation(0.0F);

            actionBar.setHomeAsUpIndicator(icon);
            actionBar.setLogo(icon);
            actionBar.setIcon(icon);
            CharSequence title = actionBar.getTitle();
            actionBar.setTitle("");
            if (title == null) {
                actionBar.setTitle("");
            } else {
                actionBar.setTitle(title);
            }
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    /**
     * Takes a String, so it overloads Activity.setTitle(CharSequence) and is chosen at compile
     * time only for String arguments. An empty or null title clears the text but leaves the view
     * visible.
     */
    public void setTitle(String title) {
        if (actionBar != null && titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                // Each title is fitted from the bar's own size, not from an earlier title's.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                // Fitting waits for the next layout pass so getLineCount reflects the new text.
                // The listener removes itself, so the fit runs once per call.
                titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override public void onGlobalLayout() {
                        titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        fitTitleToOneLine(titleView);
                    }
                });
            } else {
                titleView.setText("");
            }
        }
    }

    protected void setMenuState(MaterialMenuDrawable.IconState state) {
        if (actionBar != null && menuView != null) {
            menuView.setState(state);
        }
    }

    protected void setupActionBar() {
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            try {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setCustomView(R.layout.title_ationbar_home_layout);
                View customView = actionBar.getCustomView();
                menuContainer= customView.findViewById(R.id.home_menu_container);
                this.menuView = customView.findViewById(R.id.home_meun);
                menuIcon= customView.findViewById(R.id.home_meun_custom);
                // The menu starts as an arrow and the plain icon is hidden, so by default the bar
                // shows a back arrow.
                setMenuState(MaterialMenuDrawable.IconState.ARROW);
                menuIcon.setVisibility(View.GONE);
                titleView = customView.findViewById(R.id.home_title);
                titleTextSize = titleView.getTextSize();
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuClicked();
                    }
                };
                this.menuView.setOnClickListener(clickListener);
                menuIcon.setOnClickListener(clickListener);
            } catch (Exception e) {
                actionBar = null;
            }
        }
    }
    protected void onMenuClicked() {
        onBackPressed();
    }
    // shrinks the text size step by step until the title fits on one line
    private void fitTitleToOneLine(final TextView v) {
        // The view is hidden while shrinking so intermediate sizes are not shown, and multi-line
        // is allowed so getLineCount can exceed 1.
        v.setVisibility(View.INVISIBLE);
        v.setSingleLine(false);
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                // Each step lowers the size by 1 px and reposts itself. Example: a title at 20 px
                // that wraps at 20 and 19 but fits at 18 takes three checks and is shown at 18 px.
                if (v.getLineCount() > 1) {
                    v.setTextSize(TypedValue.COMPLEX_UNIT_PX, v.getTextSize() - 1);
                    v.invalidate();
                    fitTitleToOneLine(v);
                } else {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }, 0);
    }

}
