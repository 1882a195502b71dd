/*
 * Shows a web page in a centred WebView that is as wide as the screen and as tall as the screen
 * minus 116 dp. setData ignores its weather argument and loads the same site on every call, so the
 * page does not change with the city.
 */
package mobi.rennovik.weather.widget.samsung.view;

import android.content.Context;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import mobi.rennovik.weather.widget.samsung.accu.AccuWeather;
import mobi.rennovik.weather.widget.samsung.AppUtils;
import mobi.rennovik.weather.widget.samsung.utils.DensityUtils;

public class WindyMapView extends FrameLayout {

    private WebView webView;

    private int mapWidth;
    private int mapHeight;

    public WindyMapView(Context context){
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        mapWidth = AppUtils.getScreenWidth();
        // The size is fixed when the view is built, from the screen size at that moment; later
        // configuration changes do not resize it.
        mapHeight = AppUtils.getScreenHeight() - DensityUtils.dpToPx(context, 116);
        webView = new WebView(context);
        LayoutParams lp = new LayoutParams(mapWidth, mapHeight);
        lp.gravity = Gravity.CENTER;
        webView.setLayoutParams(lp);
        addView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setAllowContentAccess(true);
    }

    public void setData(AccuWeather accuWeather){
           webView.loadUrl("https://www.windy.com");
    }
}
