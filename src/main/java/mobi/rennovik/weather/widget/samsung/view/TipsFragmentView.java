/*
 * Shows a list of weather tips: a dressing row from the day's maximum temperature, a UV row from
 * the forecast's UV value, and rows for five index ids returned by a bound weather service.
 * setData stores the forecast values and binds CoreService. On connection, requestIndices asks for
 * the indices of the stored location key. The callback moves to the UI thread and either rebuilds
 * the list through showTips or shows the empty view. A final spacer row's height includes
 * adBorder, and tapping the empty view shows progress and requests again.
 */
package mobi.rennovik.weather.widget.samsung.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import base.aidl.RAirAndPollen;
import base.aidl.RDailyForecasts;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.weather.widget.samsung.AppUtils;
import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.accu.AccuTaskRunner;
import mobi.rennovik.weather.widget.samsung.accu.AccuWeather;
import mobi.rennovik.weather.widget.samsung.accu.LocaleHelper;
import mobi.rennovik.weather.widget.samsung.cards.tips.TipsWeatherCardView;
import mobi.rennovik.weather.widget.samsung.service.CoreService;
import mobi.rennovik.weather.widget.samsung.utils.DensityUtils;
import mobi.rennovik.weather.widget.samsung.utils.TemperatureFormatter;
import mobi.rennovik.weather.widget.samsung.widget.MainLinearLayoutManager;
import mobi.rennovik.weather.widget.samsung.widget.RoundedColorDrawable;

public class TipsFragmentView extends FrameLayout {

    private LayoutInflater inflater;

    private View emptyView;
    private View progressView;
    private RecyclerView recyclerView;

    /**
     * Backing list for the adapter. showTips clears and refills it, and its last entry is a
     * Footer.
     */
    private List<TipsData> tips = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    /**
     * Four radii of 2 dp each in pixels, built in initView and shared by every status background.
     */
    private float[] cornerRadii;
    private String locationKey;
    /**
     * Set to -1 by setData and stays -1 when the forecast has no "UVIndex" entry; showTips then
     * adds no UV row.
     */
    private int uvIndexValue;
    private int maxTemperature;
    private AccuWeatherService weatherService;
    private ServiceConnection serviceConnection;
    /**
     * 8 dp in pixels, stored when the footer holder is created so setAdBorder can add to it later.
     */
    private int spacerHeight;
    private AccuWeather weather;
    private int adBorder;
    /**
     * The most recently created footer view; setAdBorder resizes only this one.
     */
    private View adBorderView;

    /**
     * Only onIndices acts; the other callbacks do nothing. The result may arrive off the UI
     * thread, so view work is posted to it.
     */
    private AccuWeatherCallback weatherCallback = new AccuWeatherCallback.Stub() {
        @Override
        public void onLocationResult(RAccuLocationParams rAccuLocationParams, List<RAccuCity> rAccuCities, int i) throws RemoteException {

        }

        @Override
        public void onCurrentWeather(RAccuCurrParams rAccuCurrParams, RAccuCurrentWeather rAccuCurrentWeather, int i) throws RemoteException {

        }

        @Override
        public void onHourlyWeather(RAccuHourlyParams rAccuHourlyParams, List<RAccuHourWeather> list, int i) throws RemoteException {

        }

        @Override
        public void onDailyWeather(RAccuDailyParams rAccuDailyParams, RAccuDailyWeather rAccuDailyWeather, int i) throws RemoteException {

        }

        @Override
        public void onTopCities(RAccuTopCityParams rAccuTopCityParams, List<RAccuCity> list, int i) throws RemoteException {

        }

        @Override
        public void onIndices(RAccuIndicesParams rAccuIndicesParams, final List<RAccuIndices> list, final int retCode) throws RemoteException {
            AccuTaskRunner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A retCode of 0 means success; any other code shows the empty view. Any
                        // Throwable while building rows is dropped, and the views stay as they
                        // were.
                        if (retCode == 0) {
                            showTips(list);
                        } else {
                            showEmptyState();
                        }
                    } catch (Throwable e) {

                    }
                }
            });
        }

        @Override
        public void onRadar(RAccuRadarParams rAccuRadarParams, RAccuRadar rAccuRadar, int i) throws RemoteException {

        }

        @Override
        public void onSearchResult(RAccuSearchParams rAccuSearchParams, List<RAccuCity> list, int i) throws RemoteException {

        }
    };

    public TipsFragmentView(Context context) {
        super(context);
        initView(context);
    }

    private void bindWeatherService() {
        // Explicit intent to CoreService, carrying WEATHER_DATA_ACTION as its action.
        Intent service = new Intent(getContext(), CoreService.class);
        service.setAction(AppUtils.WEATHER_DATA_ACTION);

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The binder is wrapped, and the first request is sent at once, so no indices are
                // asked for before the connection exists.
                weatherService = AccuWeatherService.Stub.asInterface(binder);
                requestIndices();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        // BIND_AUTO_CREATE creates the service if it is not running. The stored connection is what
        // lets setData bind only once and onDetachedFromWindow unbind it.
        getContext().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The binding ends with the view; a later setData binds again.
        if (serviceConnection != null) {
            // Clearing weatherService makes a retry tap show the empty state instead of calling an
            // unbound service.
            getContext().unbindService(serviceConnection);
            serviceConnection = null;
            weatherService = null;
        }
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.tips_layout, this);

        emptyView = view.findViewById(R.id.empty);
        progressView = view.findViewById(R.id.progress);
        // Progress stays visible until showTips or showEmptyState hides it.
        progressView.setVisibility(VISIBLE);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new MainLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        adapter = new RecyclerView.Adapter() {

            @Override
            public int getItemViewType(int position) {
                // View type 0 is the footer spacer and 1 is a tip row; createTipsHolder branches
                // on these same values.
                return tips.get(position).type == TipsType.Footer ? 0 : 1;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createTipsHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindTips((TipsViewHolder) holder, position);
            }

            @Override
            public int getItemCount() {
                return tips.size();
            }

            public void bindTips(TipsViewHolder holder, int position) {
                TipsData data = tips.get(position);
                // Footer holders wrap a plain View, so their child view fields are null and
                // binding is skipped.
                if (data.type != TipsType.Footer) {
                    holder.nameView.setText(data.name);
                    holder.descView.setText(data.desc);
                    setStatusText(holder, data);
                    setStatusBackground(holder, data);

                    // The icon comes from the row's type, and its border and shadow use that
                    // type's color.
                    holder.iconView.setImageResource(data.type.iconRes);
                    holder.iconView.setBorderStyle(Paint.Style.FILL);
                    holder.iconView.setBorderOverlay(false);
                    holder.iconView.setBorderColor(data.type.color);
                    holder.iconView.setShadowColor(data.type.color);
                }
            }

            public TipsViewHolder createTipsHolder(ViewGroup parent, int viewType) {
                TipsViewHolder holder;
                Context context = getContext();
                if (viewType == 1) {
                    View view = inflater.inflate(R.layout.tips_item_view, parent, false);
                    holder = new TipsViewHolder(view);

                    // Icon sizes are set once per created holder: a 1 dp border and a 40x56 dp
                    // area.
                    holder.iconView.setBorderWidth(DensityUtils.dp2px(TipsFragmentView.this.getContext(), 1.0f));
                    holder.iconView.getLayoutParams().width = DensityUtils.dp2px(TipsFragmentView.this.getContext(), 40.0f);
                    holder.iconView.getLayoutParams().height = DensityUtils.dp2px(TipsFragmentView.this.getContext(), 56.0f);
                } else {
                    View view = new View(context);
                    // The footer height is 8 dp plus the current adBorder. For example, at density
                    // 3 with adBorder 10 it is 24 + 10 = 34 px.
                    spacerHeight = DensityUtils.dp2px(context, 8.0f);
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, spacerHeight + adBorder));
                    holder = new TipsViewHolder(view);
                    adBorderView = view;
                }
                return holder;
            }

            // Chooses the status label from the row's type and value. Stargazing reads ≤1 poor, ≤2
            // fair, otherwise good. Outdoor reads ≤1 poor, ≤3 fair, otherwise good. Driving, soil
            // moisture and cold use ≤2, ≤3 and above. For cold, a low value means beneficial and a
            // high value at risk, so 2.5 gives neutral.
            private void setStatusText(TipsViewHolder holder, TipsData data) {
                if (data.type == TipsType.UvIndex) {
                    holder.statusView.setText(data.uvStatus);
                } else if (data.type == TipsType.Dressing) {
                    holder.statusView.setText(TipsWeatherCardView.getDressTipRes(data.value));
                } else if (data.type == TipsType.StargazingForecast) {
                    if (data.value <= 1.0f) {
                        holder.statusView.setText(R.string.tips_poor);
                    } else if (data.value > 1.0f && data.value <= 2.0f) {
                        holder.statusView.setText(R.string.tips_fair);
                    } else {
                        holder.statusView.setText(R.string.tips_good);
                    }
                } else if (data.type == TipsType.OutDoor) {
                    if (data.value <= 1.0f) {
                        holder.statusView.setText(R.string.tips_poor);
                    } else if (data.value > 1.0f && data.value <= 3.0f) {
                        holder.statusView.setText(R.string.tips_fair);
                    } else {
                        holder.statusView.setText(R.string.tips_good);
                    }
                } else {
                    String desc;
                    if (data.value <= 2.0f) {
                        if (data.type == TipsType.CommonCold) {
                            desc = getContext().getResources().getString(R.string.tips_beneficial);
                        } else {
                            desc = getContext().getResources().getString(R.string.tips_poor);
                        }
                    } else if (data.value > 2.0f && data.value <= 3.0f) {
                        if (data.type == TipsType.CommonCold) {
                            desc = getContext().getResources().getString(R.string.tips_neutral);
                        } else {
                            desc = getContext().getResources().getString(R.string.tips_fair);
                        }
                    } else {
                        if (data.type == TipsType.CommonCold) {
                            desc = getContext().getResources().getString(R.string.tips_at_risk);
                        } else {
                            desc = getContext().getResources().getString(R.string.tips_good);
                        }
                    }
                    // Only this branch uppercases here; the UV label was uppercased when its row
                    // was built, and the other labels are set as they are.
                    holder.statusView.setText(desc.toUpperCase());
                }
            }

            // Picks one of three background colors using the same thresholds as setStatusText for
            // each type. CommonCold reverses the order, so its low values get the color other
            // types use for high values. For UV and Dressing the color follows the chosen label
            // resource; any other label sets no background here.
            private void setStatusBackground(TipsViewHolder holder, TipsData data) {
                switch (data.type) {
                    case Driving:
                    case SoilMoistureForecast:
                        if (data.value <= 2.0f) {
                            holder.statusView.setBackgroundDrawable(new RoundedColorDrawable(cornerRadii, 0xFFF55929));
                        } else if (data.value > 2.0f && data.value <= 3.0f) {
                            holder.statusView.setBackgroundDrawable(new RoundedColorDrawable(cornerRadii, 0xFFF6A623));
                        } else {
                            holder.statusView.setBackgroundDrawable(new RoundedColorDrawable(cornerRadii, 0xFF7ED321));
                        }
                        break;
                    case StargazingForecast:
                        if (data.value <= 1.0f) {
                            holder.statusView.setBackgroundDrawable(new RoundedColorDrawable(cornerRadii, 0xFFF55929));
                        } else if (data.value > 1.0f && data.value <= 2.0f) {
                            holder.statusView.setBackgroundDrawable(new RoundedColorDrawable(cornerRadii, 0xFFF6A623));
                        } else {
                            holder.statusView.setBackgroundDrawable(new RoundedColorDrawable(cornerRadii, 0xFF7ED321));
                        }
                        break;
                    case OutDoor:
                        if (data.value <= 1.0f) {
                            holder.statusView.setBackgroundDrawable(new RoundedColorDrawable(cornerRadii, 0xFFF55929));
                        } else if (data.value > 1.0f && data.value <= 3.0f) {
                            holder.statusView.setBackgroundDrawable(new RoundedColorDrawable(cornerRadii, 0xFFF6A623));
                        } else {
                            holder.statusView.setBackgroundDrawable(new RoundedColorDrawable(cornerRadii, 0xFF7ED321));
                        }
                        break;
                    case CommonCold:
                        if (data.value <= 2.0f) {
                            holder.statusView.setBackgroundDrawable(new RoundedColorDrawable(cornerRadii, 0xFF7ED321));
                        } else if (data.value > 2.0f && data.value <= 3.0f) {
                            holder.statusView.setBackgroundDrawable(new RoundedColorDrawable(cornerRadii, 0xFFF6A623));
                        } else {
                            holder.statusView.setBackgroundDrawable(new RoundedColorDrawable(cornerRadii, 0xFFF55929));
                        }
                        break;
                    case UvIndex:
                        // Reads the row's own value, the one its label was made from.
                        int uvTipRes = TipsWeatherCardView.getUvTipRes((int) data.value);
                        if (uvTipRes == R.string.tips_uv_medium) {
                            holder.statusView.setBackgroundDrawable(new RoundedColorDrawable(cornerRadii, 0xFFF55929));
                        } else if (uvTipRes == R.string.tips_fair) {
                            holder.statusView.setBackgroundDrawable(new RoundedColorDrawable(cornerRadii, 0xFFF6A623));
                        } else if (uvTipRes == R.string.tips_uv_weakest) {
                            holder.statusView.setBackgroundDrawable(new RoundedColorDrawable(cornerRadii, 0xFF7ED321));
                        }
                        break;
                    case Dressing:
                        int resId = TipsWeatherCardView.getDressTipRes(data.value);
                        switch (resId) {
                            case R.string.tips_dress_hot:
                                holder.statusView.setBackgroundDrawable(new RoundedColorDrawable(cornerRadii, 0xFFF55929));
                                break;
                            case R.string.tips_dress_comfortable:
                                holder.statusView.setBackgroundDrawable(new RoundedColorDrawable(cornerRadii, 0xFF7ED321));
                                break;
                            case R.string.tips_dress_cold:
                                holder.statusView.setBackgroundDrawable(new RoundedColorDrawable(cornerRadii, 0xFFF6A623));
                                break;
                        }
                }
            }
        };
        recyclerView.setAdapter(adapter);
        emptyView = findViewById(R.id.empty);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On retry, progress is shown and the request is repeated; with no bound service,
                // requestIndices shows the empty view again at once.
                progressView.setVisibility(VISIBLE);
                emptyView.setVisibility(GONE);
                requestIndices();
            }
        });

        final float density = getResources().getDisplayMetrics().density;
        // The radius is 2 dp in pixels, for example 4 px at density 2.
        final float radius = density * 2.0f;
        cornerRadii = new float[]{radius, radius, radius, radius};
    }

    /**
     * Rebuilds all rows from scratch. The dressing row always comes first, then the UV row if one
     * applies, then index rows in list order. Because the dressing row is always added, the footer
     * is always appended too.
     */
    private void showTips(final List<RAccuIndices> list) {
        emptyView.setVisibility(GONE);
        if (progressView != null) {
            progressView.setVisibility(GONE);
        }
        recyclerView.setVisibility(VISIBLE);
        tips.clear();

        final Context context = getContext();

        String title = context.getResources().getString(R.string.weather_card_view_dressing);
        String desc = context.getResources().getString(R.string.tips_dress_desc);

        // The label is picked from maxTemperature, and String.format puts it into the description
        // template.
        String status = context.getResources().getString(TipsWeatherCardView.getDressTipRes((float) maxTemperature));
        TipsData dressingData = new TipsData(title, String.format(desc, status), maxTemperature, TipsType.Dressing);
        tips.add(dressingData);

        if (uvIndexValue >= 0) {
            title = context.getResources().getString(R.string.weather_card_view_uv_index);
            desc = context.getResources().getString(R.string.tips_uv_index_desc);
            int stringRes = TipsWeatherCardView.getUvTipRes(uvIndexValue);
            // -1 from getUvTipRes means no label for this value, so no UV row is added.
            if (stringRes != -1) {
                status = context.getResources().getString(stringRes);
                TipsData uvIndexData = new TipsData(title, String.format(desc, status), uvIndexValue, TipsType.UvIndex);
                // The uppercased label is stored so setStatusText can show it unchanged.
                uvIndexData.uvStatus = status.toUpperCase();
                tips.add(uvIndexData);
            }
        }

        TipsType type;
        for (RAccuIndices indices : list) {
            if (indices == null) {
                continue;
            }
            // Reset on each entry, so unknown ids and entries failing isValide() add no row.
            type = null;
            // Maps five service index ids to tip types. Repeated ids in the list give repeated
            // rows.
            switch (indices.id) {
                case 40:
                    if (indices.isValide()) {
                        type = TipsType.Driving;
                    }
                    break;
                case 29:
                    if (indices.isValide()) {
                        type = TipsType.OutDoor;
                    }
                    break;
                case 25:
                    if (indices.isValide()) {
                        type = TipsType.CommonCold;
                    }
                    break;
                case 34:
                    if (indices.isValide()) {
                        type = TipsType.SoilMoistureForecast;
                    }
                    break;
                case 12:
                    if (indices.isValide()) {
                        type = TipsType.StargazingForecast;
                    }
                    break;
            }
            if (type != null) {
                // categoryValue becomes the row's value, which the status thresholds compare
                // against.
                tips.add(new TipsData(indices.name, indices.text, indices.categoryValue, type));
            }
        }
        if (tips.size() > 0) {
            tips.add(new TipsData("", "", -1, TipsType.Footer));
        }
        // Full refresh, since the whole list was replaced.
        adapter.notifyDataSetChanged();
    }

    /**
     * With no service bound, this shows the empty view. Otherwise it asks for one day of detailed
     * indices for locationKey in the current locale code, with the cache flag on and request code
     * 2. The answer comes back through weatherCallback.onIndices.
     */
    private void requestIndices() {
        if (weatherService == null) {
            showEmptyState();
        } else {
            RAccuIndicesParams requestParams = new RAccuIndicesParams();
            requestParams.dayCount = 1;
            requestParams.locationKey = locationKey;
            requestParams.detail = true;
            requestParams.mbUseVolleyCache = true;
            requestParams.requestCode = 2;
            requestParams.languageCode = LocaleHelper.getLocaleCode();
            try {
                weatherService.requestIndices(requestParams, weatherCallback);
            } catch (RemoteException e) {
                showEmptyState();
            }
        }
    }

    /**
     * The opposite of showTips: the empty view is shown, and the progress view and list are
     * hidden.
     */
    private void showEmptyState() {
        emptyView.setVisibility(VISIBLE);
        if (progressView != null) {
            progressView.setVisibility(GONE);
        }
        recyclerView.setVisibility(GONE);
    }

    /**
     * Resizes an existing footer at once and stores the value for footers created later.
     */
    public void setAdBorder(int adBorder) {
        if (adBorderView != null) {
            adBorderView.getLayoutParams().height = spacerHeight + adBorder;
            adBorderView.requestLayout();
        }
        this.adBorder = adBorder;
    }

    /**
     * Keeps the previous values when the daily forecasts, the first of them or its maximum
     * temperature is missing.
     */
    public void setData(AccuWeather weather) {
        // The weather object is stored even when the method returns early below.
        this.weather = weather;
        List<RDailyForecasts> forecastsList = weather.mRAccuDailyWeather == null ? null
                : weather.mRAccuDailyWeather.dailyForecasts;
        if (forecastsList == null || forecastsList.isEmpty()) {
            return;
        }
        RDailyForecasts forecasts = forecastsList.get(0);
        if (forecasts == null || forecasts.temperature == null || forecasts.temperature.maximum == null) {
            return;
        }
        maxTemperature = TemperatureFormatter.toInt(forecasts.temperature.maximum);
        // UV is reset before the search and stays -1 when no entry matches.
        uvIndexValue = -1;
        // Without day data, nothing further happens: no location key is stored and no bind is
        // made.
        if (forecasts.day != null) {
            int icon = forecasts.day.icon;
            // An empty pollen list returns before the location key is set and before binding.
            if (forecasts.airAndPollenList == null || forecasts.airAndPollenList.isEmpty()) {
                return;
            }
            for (RAirAndPollen pollen : forecasts.airAndPollenList) {
                // The first entry named exactly "UVIndex" wins.
                if (TextUtils.equals("UVIndex", pollen.name)) {
                    uvIndexValue = pollen.value;
                    break;
                }
            }
            locationKey = weather.mRAccuCity.key;
            // Binds once while attached, and the request follows on connection. A later setData
            // while bound only updates the fields that the next showTips reads.
            if (serviceConnection == null) {
                bindWeatherService();
            }
        }
    }


    /**
     * Each type carries the color for its icon's border and shadow, and its icon resource.
     * Footer's pair is never read, since bindTips skips footer rows.
     */
    public enum TipsType {
        Driving(0xFF2196F3, R.mipmap.weather_card_driving_icon),
        Dressing(0xFFF78B8A, R.mipmap.weather_card_dress_icon),
        OutDoor(0xFFEEA500, R.mipmap.weather_card_outdoor_icon),
        UvIndex(0xFFB39CF8, R.mipmap.weather_card_uv_icon),
        CommonCold(0xFFFF846F, R.mipmap.weather_card_cold_icon),
        SoilMoistureForecast(0xFF8FD036, R.mipmap.weather_card_soil_icon),
        StargazingForecast(0xFF6C5BA0, R.mipmap.tips_stargazing),
        Footer(0xFFFFFFFF, 0xFFFFFFFF);

        int color;
        int iconRes;

        TipsType(int color, int iconRes) {
            this.color = color;
            this.iconRes = iconRes;
        }
    }

    /**
     * One list row. Its value is what the thresholds compare: the maximum temperature for
     * Dressing, the UV value for UvIndex, the index category value for the rest, and -1 for the
     * footer. uvStatus is set only on UV rows.
     */
    private static class TipsData {
        TipsType type;
        String name;
        String desc;
        float value;

        String uvStatus;

        public TipsData(String name, String desc, float value, TipsType type) {
            this.name = name;
            this.desc = desc;
            this.value = value;
            this.type = type;
        }

        @Override
        public String toString() {
            return "TipsData{" +
                    "tipsType=" + type +
                    ", tipsName='" + name + '\'' +
                    ", tipsDesc='" + desc + '\'' +
                    ", tipsValue=" + value +
                    ", uvIndexStatus='" + uvStatus + '\'' +
                    '}';
        }
    }

    private static class TipsViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView statusView;
        TextView descView;
        CircleImageView iconView;

        /**
         * For a footer's plain View, every lookup finds nothing, so all four fields are null.
         */
        public TipsViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tips_name);
            statusView = itemView.findViewById(R.id.tips_status);
            descView = itemView.findViewById(R.id.tips_desc);
            iconView = itemView.findViewById(R.id.tips_icon);
        }
    }

}
