/*
 * Lets the user pick a city from search results or, for the first city only, from the device
 * position. Four fields carry the state between calls: searchTag filters search replies,
 * pendingWord holds a word until the service is bound, adding blocks taps while a city loads, and
 * locationListener marks a locating run. Replies from the service and messages from
 * AccuWeatherManager both reach this code off the UI thread and are posted back to it before any
 * field or view is touched. The activity registers with the manager in onCreate and unregisters in
 * onDestroy.
 */
package mobi.rennovik.weather.widget.samsung;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.aidl.AccuWeatherCallback;
import base.aidl.AccuWeatherService;
import base.aidl.RAccuCity;
import base.aidl.RAccuCurrParams;
import base.aidl.RAccuCurrentWeather;
import base.aidl.RAccuDailyParams;
import base.aidl.RAccuDailyWeather;
import base.aidl.RAccuHourWeather;
import base.aidl.RAccuHourlyParams;
import base.aidl.RAccuIndices;
import base.aidl.RAccuIndicesParams;
import base.aidl.RAccuLocationParams;
import base.aidl.RAccuRadar;
import base.aidl.RAccuRadarParams;
import base.aidl.RAccuSearchParams;
import base.aidl.RAccuTopCityParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import mobi.rennovik.weather.widget.samsung.accu.AccuMessage;
import mobi.rennovik.weather.widget.samsung.accu.AccuWeatherManager;
import mobi.rennovik.weather.widget.samsung.accu.CacheKeys;
import mobi.rennovik.weather.widget.samsung.accu.LocaleHelper;
import mobi.rennovik.weather.widget.samsung.location.TimedLocationListener;
import mobi.rennovik.weather.widget.samsung.utils.Toaster;

/**
 * Adds a city: each change of the name field asks the weather service to search, and the list
 * shows that search's result. Tapping a result has the manager load and store the city. For the
 * first city the device position can be used instead. Once the manager reports the city added,
 * the main screen opens (first city) or this screen just closes (opened from the drawer).
 */
public class AddCityActivity extends BaseToolbarActivity implements Observer, TextWatcher,
        AdapterView.OnItemClickListener, View.OnClickListener, TimedLocationListener.LocationTimerCallback {

    /**
     * Intent extra read in onCreate. When true, the locate button is shown, and a successful add
     * opens the main screen before this one closes.
     */
    public static final String EXTRA_FIRST_CITY = "first_city";

    /**
     * Timeout passed to TimedLocationListener: 20000 ms, which is 20 seconds before onTimeout ends
     * the locating run.
     */
    private static final long LOCATE_TIMEOUT_MS = 20000L;

    private AccuWeatherManager weatherManager = AccuWeatherManager.getInstance();
    private EditText nameInput;
    private TextView locateButton;
    private ProgressBar progressBar;
    private CityResultAdapter adapter;

    private boolean firstCity;
    /**
     * Set by a tap on a result until the manager reports the outcome (5 added, 54 failed).
     */
    private boolean adding;
    /**
     * Tag of the latest search; results of older searches are dropped.
     */
    private String searchTag;
    /**
     * A word typed before the service was bound; searched on message 101.
     */
    private String pendingWord;
    /**
     * Non-null while a locating run is active. startLocating checks it so that only one run starts
     * at a time, and onTimeout clears it.
     */
    private TimedLocationListener locationListener;

    /**
     * Only onSearchResult does any work, because this callback is passed only to requestSearch;
     * the other methods belong to the same interface and are left empty.
     */
    private AccuWeatherCallback searchCallback = new AccuWeatherCallback.Stub() {
        @Override
        public void onSearchResult(final RAccuSearchParams params, final List<RAccuCity> list, int code) throws RemoteException {
            // Binder callbacks arrive on a Binder thread, so the check and the adapter update run
            // on the UI thread, where searchTag is also written.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A reply is shown only if its tag still equals the one search stored last, so
                    // replies to a word the user has since changed are dropped whenever buildKey
                    // gives that word a different tag. After the field is emptied, searchTag is
                    // null, so every late reply is dropped and the list stays empty.
                    if (TextUtils.equals(searchTag, params.mRequestTag)) {
                        adapter.setCities(list);
                    }
                }
            });
        }

        @Override
        public void onLocationResult(RAccuLocationParams params, List<RAccuCity> list, int code) throws RemoteException {
        }

        @Override
        public void onTopCities(RAccuTopCityParams params, List<RAccuCity> list, int code) throws RemoteException {
        }

        @Override
        public void onCurrentWeather(RAccuCurrParams params, RAccuCurrentWeather weather, int code) throws RemoteException {
        }

        @Override
        public void onHourlyWeather(RAccuHourlyParams params, List<RAccuHourWeather> list, int code) throws RemoteException {
        }

        @Override
        public void onDailyWeather(RAccuDailyParams params, RAccuDailyWeather weather, int code) throws RemoteException {
        }

        @Override
        public void onIndices(RAccuIndicesParams params, List<RAccuIndices> list, int code) throws RemoteException {
        }

        @Override
        public void onRadar(RAccuRadarParams params, RAccuRadar radar, int code) throws RemoteException {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_city);
        setupActionBar();
        setTitle(getString(R.string.add_city_title));
        firstCity = getIntent().getBooleanExtra(EXTRA_FIRST_CITY, false);

        nameInput = findViewById(R.id.city_name_input);
        locateButton = findViewById(R.id.locate_button);
        progressBar = findViewById(R.id.add_city_progress);
        ListView resultList = findViewById(R.id.city_result_list);
        adapter = new CityResultAdapter(this);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(this);
        nameInput.addTextChangedListener(this);
        // A located city is stored only while no city is, so the position is offered for the first
        // city only.
        locateButton.setVisibility(firstCity ? View.VISIBLE : View.GONE);
        locateButton.setOnClickListener(this);

        weatherManager.addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        weatherManager.deleteObserver(this);
    }

    /**
     * Called on every edit. An empty word clears searchTag, pendingWord and the list. With no
     * bound service, the word is only remembered, and each call overwrites it, so the latest word
     * wins.
     */
    private void search(String word) {
        if (TextUtils.isEmpty(word)) {
            searchTag = null;
            pendingWord = null;
            adapter.setCities(null);
            return;
        }
        AccuWeatherService service = weatherManager.getService();
        if (service == null) {
            pendingWord = word;
            return;
        }
        pendingWord = null;
        RAccuSearchParams params = new RAccuSearchParams();
        params.searchWord = word;
        params.alias = "Always";
        params.languageCode = LocaleHelper.getLocaleCode();
        params.mRequestTag = CacheKeys.buildKey(word, 0);
        // The tag is made current before the request goes out. Because replies are posted to the
        // UI thread, which is running this method, no reply can be checked before its tag is
        // current.
        searchTag = params.mRequestTag;
        try {
            service.requestSearch(params, searchCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming means spaces alone send no request; a field of "  " becomes empty and clears
        // the list.
        search(s.toString().trim());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps while an add is in progress, so no second city can be requested before the
        // manager answers with 5 or 54.
        if (adding) {
            return;
        }
        RAccuCity city = (RAccuCity) adapter.getItem(position);
        // A city that is already stored gets a message instead of a reload. adding stays false, so
        // another row can still be tapped.
        if (weatherManager.containsCity(city)) {
            Toaster.getInstance().show(getString(R.string.city_already_added));
            return;
        }
        adding = true;
        progressBar.setVisibility(View.VISIBLE);
        // The outcome arrives later as message 5 or 54 in update; the progress bar stays visible
        // until then.
        weatherManager.requestCityWeather(city);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.locate_button) {
            // If coarse location is already granted, locating starts at once. Otherwise both
            // location permissions are requested with code 1, and onRequestPermissionsResult
            // continues from there.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                startLocating();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any one granted permission is enough to start locating. If all are denied, or the result
        // is empty because the request was cancelled, nothing happens.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                startLocating();
                return;
            }
        }
    }

    private void startLocating() {
        // A run already in progress is left alone, so repeated taps or a late permission result do
        // not start a second listener.
        if (locationListener == null) {
            progressBar.setVisibility(View.VISIBLE);
            locationListener = new TimedLocationListener(this, LOCATE_TIMEOUT_MS);
        }
    }

    /**
     * The manager looks up the city at this position and, as no city is stored yet, makes it the
     * first one and reports 4.
     */
    @Override
    public void onLocationUpdated(double latitude, double longitude) {
        weatherManager.requestLocationWeather((float) latitude, (float) longitude, null);
    }

    /**
     * Fires after the timeout whether or not a position came; a city found by then still
     * reports 4 later.
     */
    @Override
    public void onTimeout() {
        locationListener = null;
        // If a tapped result is still loading, the bar stays visible, because that add will hide
        // it or close the screen.
        if (!adding) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * For the first city, the main screen is started before finish. Otherwise finishing returns to
     * the screen that opened this one.
     */
    private void onCityAdded() {
        adding = false;
        if (firstCity) {
            startActivity(Navigator.getMainIntent(this));
        }
        finish();
    }

    @Override
    public void update(Observable observable, Object data) {
        final AccuMessage msg = (AccuMessage) data;
        // The manager may notify from its worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.action) {
                    case 4:
                        // the located city became the first city
                        onCityAdded();
                        break;
                    case 5:
                        // A 5 counts only after a tap here; while adding is false, the message is
                        // ignored and the screen stays open.
                        if (adding) {
                            onCityAdded();
                        }
                        break;
                    case 54:
                        // Clearing adding lets the user tap another result after the failure.
                        if (adding) {
                            adding = false;
                            progressBar.setVisibility(View.GONE);
                            Toaster.getInstance().show(getString(R.string.add_city_failed));
                        }
                        break;
                    case 101:
                        // Replays the latest word that was not sent. search sends it if the
                        // service is now available, or keeps it pending otherwise.
                        if (pendingWord != null) {
                            search(pendingWord);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Keeps its own list and copies results into it, so the list it was given is not held after
     * setCities returns.
     */
    private static class CityResultAdapter extends BaseAdapter {

        private List<RAccuCity> cities = new ArrayList<>();
        private LayoutInflater inflater;

        CityResultAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * A null result (nothing found or a failed search) empties the list.
         */
        void setCities(List<RAccuCity> cities) {
            this.cities.clear();
            if (cities != null) {
                this.cities.addAll(cities);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across new results.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.add_city_result_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.city_result_name)).setText(cities.get(position).localizedName);
            return convertView;
        }
    }
}
