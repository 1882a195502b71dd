/*
 * Shows a splash view as the whole screen and decides where to go from it. With no stored city it
 * sends the user to add one; otherwise it keeps the city, time, position and weather passed in the
 * launching intent. The splash calls back through the listener: postAction opens the main screen,
 * runs the given task, then detaches and closes, while onFinish only closes.
 */
package mobi.rennovik.weather.widget.samsung;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import base.aidl.RAccuCity;

import mobi.rennovik.weather.widget.samsung.accu.AccuWeather;
import mobi.rennovik.weather.widget.samsung.accu.AccuWeatherManager;
import mobi.rennovik.weather.widget.samsung.utils.CityStore;
import mobi.rennovik.weather.widget.samsung.e.SplashView;

public class DetailActivity extends Activity implements SplashView.DetailViewListener{

    private SplashView detailView;
    private AccuWeatherManager cityManager = AccuWeatherManager.getInstance();

    private String targetPage;
    private RAccuCity city;
    private long epochTime;
    private int dailyPosition;
    private AccuWeather accuWeather;

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onFinish() {
        finish();
    }

    /**
     * Order matters here. The main screen is started before the task runs, and the listener is
     * cleared before finish so no later splash callback reaches this closing activity. A null task
     * is skipped.
     */
    @Override
    public void postAction(Runnable task) {
        openMainActivity();
        if (task != null) {
            task.run();
        }
        detailView.setListener(null);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailView = new SplashView(this);
        detailView.setListener(this);

        setContentView(detailView);

        targetPage = getIntent().getStringExtra("to_page");
        // With no stored city, this goes to add-city and finishes. The extras are never read, so
        // city and accuWeather stay null. The splash is detached so its later ready report does
        // not open the main screen.
        if (!CityStore.hasAnyCity(this)) {
            detailView.setListener(null);
            Navigator.openAddCity(this, true);
            finish();
        } else {
            city = getIntent().getParcelableExtra("city");
            // Defaults apply when the extras are absent: epoch time 0 and position -1.
            epochTime = getIntent().getLongExtra("epoch_time", 0);
            dailyPosition = getIntent().getIntExtra("dayly_postion", -1);
            accuWeather = getIntent().getParcelableExtra("accweather");
        }

    }

}
