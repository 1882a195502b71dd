/*
 * Listens to a DrawerLayout and switches a MaterialMenuView between burger and arrow icons as the
 * drawer slides, opens or closes. The icon jumps between the two states rather than morphing.
 */
package mobi.rennovik.weather.widget.samsung.widget;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Turns the menu view into an arrow while the drawer is open or more than half out, and back into
 * the burger otherwise. drawerClosed is kept by subclasses.
 */
public class DrawerToggle implements DrawerLayout.DrawerListener {

    /**
     * Starts true; nothing in this class reads or changes it.
     */
    protected boolean drawerClosed = true;
    private MaterialMenuView menuView;

    public DrawerToggle(MaterialMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // The split is strict: an offset of exactly 0.5 still shows BURGER, and 0.51 shows ARROW.
        menuView.setState(slideOffset > 0.5f ? MaterialMenuDrawable.IconState.ARROW
                : MaterialMenuDrawable.IconState.BURGER);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        menuView.setState(MaterialMenuDrawable.IconState.ARROW);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        menuView.setState(MaterialMenuDrawable.IconState.BURGER);
    }

    /**
     * State changes alone do not affect the icon.
     */
    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
