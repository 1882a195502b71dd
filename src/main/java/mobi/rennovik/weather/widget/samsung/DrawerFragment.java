/*
 * A drawer panel that lists the user's cities, with entries for edit mode, adding a city and
 * settings. The fragment registers with the shared weather manager in onCreate and unregisters in
 * onDestroy. When the manager signals action 5, it reloads the list on the main thread. Tapping a
 * row makes that city the default, leaves edit mode and tells the host through
 * OnCityChosenListener. In edit mode each row shows a delete control, which asks the manager to
 * remove that city. The add-city entry is hidden once three or more cities are stored.
 */
package mobi.rennovik.weather.widget.samsung;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.aidl.RAccuCity;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import mobi.rennovik.weather.widget.samsung.accu.AccuMessage;
import mobi.rennovik.weather.widget.samsung.accu.AccuTaskRunner;
import mobi.rennovik.weather.widget.samsung.accu.AccuWeatherManager;
import mobi.rennovik.weather.widget.samsung.utils.Toaster;

public class DrawerFragment extends Fragment implements View.OnClickListener, Observer {

    private ImageView editIcon;
    private FrameLayout editContainer;
    private RelativeLayout addCityContainer;
    private RelativeLayout settingContainer;
    private ListView listView;
    private CityListAdapter cityAdapter;

    private Context context;
    private AccuWeatherManager cityManager;

    /**
     * Toggled by the edit entry and cleared when a row is tapped; the adapter reads it to decide
     * whether delete controls show.
     */
    private boolean editMode;

    /**
     * Set by the host. onItemClick calls it without a null check, so it must be set before any row
     * can be tapped.
     */
    private OnCityChosenListener cityChosenListener;

    /**
     * Reads versionName from the package manager; if the lookup throws, null is returned and the
     * label gets null text.
     */
    private String getAppVersion() {
        String versionName = null;
        try {
            String packageName = context.getPackageName();
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Must run after onCreate, because updateCityList uses the cityManager set there. The adapter
     * is created and filled before the click listeners are attached.
     */
    private void bindViews(View view) {
        editContainer = view.findViewById(R.id.edit_container);
        editIcon = view.findViewById(R.id.edit);
        addCityContainer = view.findViewById(R.id.add_city_container);
        settingContainer = view.findViewById(R.id.setting_container);
        listView = view.findViewById(R.id.list_view);

        cityAdapter = new CityListAdapter(getActivity());
        listView.setAdapter(cityAdapter);
        updateCityList();

        listView.setOnItemClickListener(cityAdapter);

        ((TextView) view.findViewById(R.id.version_name)).setText(getAppVersion());

        editContainer.setOnClickListener(this);
        addCityContainer.setOnClickListener(this);
        settingContainer.setOnClickListener(this);
    }

    private void updateCityList() {
        List<RAccuCity> cities = cityManager.getCityList();
        cityAdapter.setCities(cities);

        // Three is the limit for the add entry: for example, 2 cities keep it VISIBLE, while 3 or
        // more make it GONE.
        if (cities.size() >= 3) {
            addCityContainer.setVisibility(View.GONE);
        } else {
            addCityContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main2_drawer, container, false);

        bindViews(v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here so that getAppVersion and the settings click can use it later.
        context = getContext();
        cityManager = AccuWeatherManager.getInstance();
        // Paired with deleteObserver in onDestroy, so the manager stops calling update once the
        // fragment is gone.
        cityManager.addObserver(this);
    }

    public void setListener(OnCityChosenListener listener) {
        cityChosenListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_container) {
            if (editMode) {
                editIcon.setImageResource(R.mipmap.ic_edit_n);
                editMode = false;
            } else {
                editIcon.setImageResource(R.mipmap.ic_edit);
                editMode = true;
            }
            // Redraws only, so every row re-evaluates its delete control; the list contents stay
            // the same.
            cityAdapter.refresh();
        } else if (id == R.id.setting_container) {
            Navigator.openSettings(context);
        } else if (id == R.id.add_city_container) {
            Navigator.openAddCity(getActivity(), false);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The data is cast without a check, so anything other than an AccuMessage throws
        // ClassCastException. Actions other than 5 are ignored. The manager may notify from its
        // worker thread, so the list is refreshed on the main thread.
        switch (((AccuMessage) data).action) {
            case 5:
                // refresh the drawer's city list
                AccuTaskRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateCityList();
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cityManager.deleteObserver(this);
    }

    /**
     * Adapter over a private copy of the city list that also handles row taps and delete taps.
     */
    private class CityListAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

        public class ViewHolder {
            FrameLayout deleteContainer;
            ImageView locatingIcon;
            TextView cityName;
        }

        private List<RAccuCity> cities = new LinkedList<>();
        private LayoutInflater inflater;

        public CityListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void refresh(){
            notifyDataSetChanged();
        }

        /**
         * A null list is ignored and the previous contents stay; otherwise the whole copy is
         * replaced.
         */
        public void setCities(List<RAccuCity> cities) {
            if (cities != null) {
                this.cities.clear();
                this.cities.addAll(cities);
                notifyDataSetChanged();
            }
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Children are looked up once per inflated row. The delete listener is attached only
            // at creation, because the same adapter serves every row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_main2_drawer_city_list_itm, null);
                holder = new ViewHolder();
                holder.locatingIcon = convertView.findViewById(R.id.locating_city_icon);
                holder.cityName = convertView.findViewById(R.id.city_name);
                holder.deleteContainer = convertView.findViewById(R.id.delete_container);
                holder.deleteContainer.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RAccuCity city = cities.get(position);
            holder.locatingIcon.setVisibility(city.cityType == RAccuCity.CityType.LOCATING ? View.VISIBLE : View.INVISIBLE);
            holder.cityName.setText(city.localizedName);
            // The position is stored on the delete control so onClick knows which city it belongs
            // to. It is rebound each time because recycled views move between positions.
            holder.deleteContainer.setTag(position);
            // Delete shows only in edit mode with more than one city listed, so a single city
            // never offers it.
            boolean show = (editMode && getCount() > 1);
            holder.deleteContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Counts the manager's list, not the adapter's copy. With fewer than 2 cities a toast
            // is shown instead, so the last city cannot be removed.
            if (cityManager.getCityList().size() >= 2) {
                int pos = (Integer) v.getTag();
                RAccuCity city = (RAccuCity) getItem(pos);
                // The adapter's own copy is not changed here.
                cityManager.removeCity(city);
            } else {
                Toaster.getInstance().show(DrawerFragment.this.getString(R.string.delete_city_error));
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RAccuCity city = (RAccuCity) getItem(position);
            // Making a city the default also leaves edit mode and resets the icon before the host
            // is told.
            cityManager.setDefaultCity(city);
            editMode = false;
            editIcon.setImageResource(R.mipmap.ic_edit_n);
            refresh();
            cityChosenListener.onCityChosen();
        }
    }

    public interface OnCityChosenListener {
        void onCityChosen();
    }
}
