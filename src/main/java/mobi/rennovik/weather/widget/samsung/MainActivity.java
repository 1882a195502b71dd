/*
 * Builds the main screen in onInitViews. It hides the theme's bar, adds the pages built in code to
 * page_container and sets up the widget grid. It then pairs each tab with the page at the same
 * index. showPage makes one page visible and selects its tab, and bindWeather pushes the inherited
 * weather field into the city title and every data page. Binding runs after setup, after each
 * change notice (moved onto the main thread), after a wind-type change and on restart. A helper
 * broadcast first reloads the default city's weather.
 */
package mobi.rennovik.weather.widget.samsung;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.rennovik.weather.widget.samsung.cards.todaytomorrow.TodayCardView;
import mobi.rennovik.weather.widget.samsung.cards.todaytomorrow.TomorrowCardView;
import mobi.rennovik.weather.widget.samsung.cards.wind.WindType;
import mobi.rennovik.weather.widget.samsung.rate.RateManager;
import mobi.rennovik.weather.widget.samsung.view.DetailsView;
import mobi.rennovik.weather.widget.samsung.view.GridDividerDecoration;
import mobi.rennovik.weather.widget.samsung.view.ScrollableGridLayoutManager;
import mobi.rennovik.weather.widget.samsung.view.TipsFragmentView;
import mobi.rennovik.weather.widget.samsung.view.WidgetAdapter;
import mobi.rennovik.weather.widget.samsung.view.WindyMapView;
import mobi.rennovik.weather.widget.samsung.widget.MaterialMenuView;

/**
 * The main screen: its own bar, a row of tabs and one page per tab (details, today and tomorrow,
 * tips, map, more widgets). Every page is given the shown weather on creation, on each weather
 * change and when the screen comes back, so unit changes made in settings show.
 */
public class MainActivity extends BaseDrawerActivity implements View.OnClickListener {

    private MainActionBar2 mainActionBar;
    private DetailsView detailsView;
    private TodayCardView todayCard;
    private TomorrowCardView tomorrowCard;
    private TipsFragmentView tipsView;
    private WindyMapView windyMapView;
    private TextView[] tabs;
    private View[] pages;

    @Override
    protected MaterialMenuView getMenuView() {
        // mainActionBar is assigned only in onInitViews, so the base class must not ask for the
        // menu view before that has run.
        return mainActionBar.getMenuView();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_main2_content;
    }

    @Override
    protected void onInitViews() {
        // The screen draws its own bar, so the theme's one is hidden.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mainActionBar = findViewById(R.id.main_action_bar);
        mainActionBar.setListener(this);

        // DetailsView, TipsFragmentView and WindyMapView are built only in code.
        FrameLayout pageContainer = findViewById(R.id.page_container);
        detailsView = new DetailsView(this);
        tipsView = new TipsFragmentView(this);
        windyMapView = new WindyMapView(this);
        pageContainer.addView(detailsView);
        pageContainer.addView(tipsView);
        pageContainer.addView(windyMapView);

        todayCard = findViewById(R.id.today_card);
        tomorrowCard = findViewById(R.id.tomorrow_card);

        RecyclerView widgetList = findViewById(R.id.widget_list);
        widgetList.setLayoutManager(new ScrollableGridLayoutManager(this, 3));
        widgetList.addItemDecoration(new GridDividerDecoration(this));
        widgetList.setAdapter(new WidgetAdapter());

        // The order of pages must match tabs below. showPage and onClick pair them by index alone,
        // and showPage walks pages.length entries into both arrays, so a new tab needs its page at
        // the same position.
        pages = new View[]{detailsView, findViewById(R.id.forecast_page), tipsView, windyMapView, widgetList};
        tabs = new TextView[]{
                findViewById(R.id.tab_details),
                findViewById(R.id.tab_forecast),
                findViewById(R.id.tab_tips),
                findViewById(R.id.tab_map),
                findViewById(R.id.tab_widgets)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // Page 0, the details view, is shown first, and every other page starts out gone.
        showPage(0);
        bindWeather();

        new RateManager(this).showRateDialog();
    }

    private void showPage(int index) {
        for (int i = 0; i < pages.length; i++) {
            // Example: showPage(2) leaves only tipsView visible and selects the third tab. The
            // other pages become GONE rather than INVISIBLE, so they take no space in the
            // container.
            pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            tabs[i].setSelected(i == index);
        }
    }

    private void bindWeather() {
        // weather is inherited and may still be null before the first load; the views then keep
        // what they already show.
        if (weather == null) {
            return;
        }
        // A loaded weather must carry its city, since localizedName is read here without a check.
        mainActionBar.setCityName(weather.mRAccuCity.localizedName);
        detailsView.setData(weather);
        todayCard.setData(weather);
        tomorrowCard.setData(weather);
        tipsView.setData(weather);
        windyMapView.setData(weather);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // Tabs are matched by identity against the clicked view, so a click from any view that
            // is not a tab changes no page.
            if (tabs[i] == v) {
                showPage(i);
            }
        }
    }

    /**
     * The manager notifies from its worker thread, so the views are bound on the main thread.
     */
    @Override
    protected void onWeatherChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindWeather();
            }
        });
    }

    @Override
    public void onWindTypeChanged(WindType windType) {
        bindWeather();
    }

    /**
     * Hourly weather refreshed, a city added or removed: the shown city's weather is read again.
     */
    @Override
    public void onHelperAction(Intent intent) {
        // The default city is read again on every action, so adding or removing a city can replace
        // the shown weather. The bind then goes through onWeatherChanged's move to the main
        // thread.
        weather = weatherManager.getWeather(weatherManager.getDefaultCity());
        onWeatherChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only after the activity was stopped, not on first launch, where
        // onInitViews has already bound the pages.
        bindWeather();
    }
}
