/*
 * Base screen with a left navigation drawer around a content layout that the subclass provides; it
 * observes the shared weather manager and reacts to city and wind-unit changes. onCreate first
 * refreshes the city list. With no cities it hands off to DetailActivity and finishes. Otherwise
 * it registers as observer, inflates activity_main2, wires the views and drawer toggle, registers
 * the wind-unit receiver and helper, and attaches the drawer fragment. Subclasses supply the menu
 * view and content layout and may override onInitViews and onWeatherChanged.
 */
package mobi.rennovik.weather.widget.samsung;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Observable;
import java.util.Observer;

import mobi.rennovik.weather.widget.samsung.accu.AccuMessage;
import mobi.rennovik.weather.widget.samsung.accu.AccuWeather;
import mobi.rennovik.weather.widget.samsung.accu.AccuWeatherManager;
import mobi.rennovik.weather.widget.samsung.cards.wind.WindUnitReceiver;
import mobi.rennovik.weather.widget.samsung.utils.ActivityHelper;
import mobi.rennovik.weather.widget.samsung.widget.DrawerToggle;
import mobi.rennovik.weather.widget.samsung.widget.MaterialMenuView;

public abstract class BaseDrawerActivity extends AppCompatActivity implements Observer, MainActionBar2.ActionBarListener, WindUnitReceiver.UnitChangeListener, DrawerFragment.OnCityChosenListener, ActivityHelper.HelperCallback {

    protected AccuWeatherManager weatherManager=AccuWeatherManager.getInstance();
    protected AccuWeather weather;
    protected WindUnitReceiver windUnitReceiver = new WindUnitReceiver(this);
    protected ActivityHelper helper = new ActivityHelper(this);
    private DrawerLayout drawerLayout;
    private View drawerView;
    private DrawerFragment drawerFragment;
    /**
     * Set only at the end of initViews; stays false when onCreate finishes early for lack of
     * cities.
     */
    private boolean initialized;
    private DrawerToggle drawerToggle;
    private FrameLayout coreLayout;

    private void initViews() {
        weather = weatherManager.getFocusWeather();
        drawerView=findViewById(R.id.left_drawer);
        drawerLayout= findViewById(R.id.drawer_layout);
        coreLayout= findViewById(R.id.core_layout);
        int contentLayoutId = getContentLayoutId();
        // A layout id of 0 or less skips inflation and leaves core_layout empty.
        if (contentLayoutId>0){
            LayoutInflater.from(this).inflate(contentLayoutId,coreLayout);
        }
        // getFocusWeather must return a weather with a city here, since this log line dereferences
        // both.
        Log.d("DrawerActivity", "initViews: "+ weather.mRAccuCity.localizedName);
        // The hook runs after the content is inflated and before the toggle calls getMenuView, so
        // views found in the hook already exist when the menu view is requested.
        onInitViews();
        drawerToggle = new DrawerToggle(getMenuView()) {
            @Override public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerClosed = false;
            }

            // Any slide leaves drawerClosed false. At offset 0 it is set true and the next check
            // clears it again; any other offset either clears it or finds it already false.
            @Override public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                if (slideOffset == 0) {
                    drawerClosed = true;
                }

                if (drawerClosed) {
                    drawerClosed = false;
                } else if (slideOffset > 0.0f && slideOffset < 0.1f) {
                    drawerClosed = false;
                }
            }

            @Override public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                drawerClosed = true;
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        windUnitReceiver.register(this);
        helper.register(this);
        initialized = true;

    }
    private void initDrawerFragment(){
        // A screen recreated after a configuration change keeps its restored fragment, which only
        // needs the listener again.
        drawerFragment = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.left_drawer);
        if (drawerFragment != null) {
            drawerFragment.setListener(this);
            return;
        }
        drawerFragment = new DrawerFragment();
        Bundle bundle = new Bundle();
        drawerFragment.setArguments(bundle);
        drawerFragment.setListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.left_drawer, drawerFragment);
        transaction.commit();
    }

    protected abstract MaterialMenuView getMenuView();

    protected  abstract int getContentLayoutId();
    protected void onInitViews(){

    }
    protected void onWeatherChanged(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The city list is refreshed before hasCities is checked below.
        weatherManager.refreshCities();
        super.onCreate(savedInstanceState);
        if (!AccuWeatherManager.getInstance().hasCities()) {
            startActivity(new Intent(this, DetailActivity.class));
            finish();
        } else {
            weatherManager.addObserver(this);
            setContentView(R.layout.activity_main2);
            initViews();
            // The drawer fragment is attached after setContentView, since its container
            // R.id.left_drawer comes from activity_main2.
            initDrawerFragment();
        }


    }

    @Override public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(drawerView)) {
            drawerLayout.closeDrawer(drawerView);
        } else {
            drawerLayout.openDrawer(drawerView);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering only after initViews ran avoids undoing registrations that never happened
        // on the early-finish path.
        if (initialized) {
            weatherManager.deleteObserver(this);
            helper.unregister();
            windUnitReceiver.unregister();
        }
    }

    @Override public void onCityChosen() {
        // Choosing a city closes the drawer if it is open and does nothing else here.
        if (drawerLayout.isDrawerOpen(drawerView)) {
            drawerLayout.closeDrawer(drawerView);
        }
        
    }

    @Override
    public void update(Observable observable, Object data) {
        // data must be an AccuMessage, because the manager's notifications are cast without a
        // check.
        AccuMessage msg = (AccuMessage) data;
        switch (msg.action) {
            case 5:
            case 6:
            case 60:
                // Actions 5, 6 and 60 reload weather for the default city (not the focus city read
                // in initViews) and then call the subclass hook; other actions are ignored.
                weather = weatherManager.getWeather(weatherManager.getDefaultCity());
                onWeatherChanged();
                break;
            default:
                break;
        }
    }
}
