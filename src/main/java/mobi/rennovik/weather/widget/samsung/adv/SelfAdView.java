/*
 * Full-screen view that promotes one of three fixed apps from local resources rather than from a
 * loaded ad. The constructor inflates the layout, sizes it from the screen dimensions and
 * increments a counter in SharedPrefs. setNativeAdInternal then picks the texts and images by
 * index, and onClick opens the matching store page before telling the SelfAdListener to close.
 * Both steps read the same index, so it should be set before the view is shown.
 */
package mobi.rennovik.weather.widget.samsung.adv;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.rennovik.weather.widget.samsung.App;
import mobi.rennovik.weather.widget.samsung.AppUtils;
import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.d.SharedPrefs;
import mobi.rennovik.weather.widget.samsung.utils.DensityUtils;

public class SelfAdView extends FrameLayout implements View.OnClickListener {

	private TextView titleView;
	private TextView bodyView;
	private ImageView iconView;
	private ImageView mediaView;
	private TextView ctaView;
	private ImageView adBgView;
	private View closeLayout;
	private FrameLayout adContainer;
	private RelativeLayout adLayout;

	/**
	 * Index of the promotion: 0 and 1 select the first two, and any other value selects the third.
	 * It starts at 1, so a click before setNativeAdInternal opens the second store page.
	 */
	private int showNum = 1;
	private SelfAdListener listener;

	public SelfAdView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.adv_full_screen2, this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setClickable(true);
		setOnClickListener(this);

		int screenHeight = AppUtils.getScreenHeight();
		int screenWidth = AppUtils.getScreenWidth();

		adBgView = findViewById(R.id.ad_bg);

		adContainer = findViewById(R.id.adv_container);
		adContainer.getLayoutParams().width = screenWidth;

		adLayout = findViewById(R.id.ad_layout);
		titleView = findViewById(R.id.native_ad_title);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
		lp.topMargin = screenHeight * 4 / 100;

		bodyView = findViewById(R.id.native_ad_body);

		lp = (LinearLayout.LayoutParams) bodyView.getLayoutParams();
		lp.topMargin = screenHeight * 4 / 100;

		ctaView = findViewById(R.id.native_ad_call_to_action);
		RelativeLayout.LayoutParams lpr = (RelativeLayout.LayoutParams) ctaView
				.getLayoutParams();
		lpr.bottomMargin = screenHeight * 7 / 100;

		iconView = findViewById(R.id.native_ad_icon);
		mediaView = findViewById(R.id.native_ad_media);

		// Same sizing as the other full-screen view, except that the media height uses 20: a 1032
		// width gives 1032 / 20 * 10 = 510.
		int adWidth = screenWidth - 2 * DensityUtils.dpToPx(context, 8.0F);
		lpr = (RelativeLayout.LayoutParams) mediaView.getLayoutParams();
		lpr.topMargin = screenHeight * 12 / 100;
		lpr.width = adWidth;
		lpr.height = adWidth / 20 * 10;

		ctaView.getLayoutParams().width = adWidth;

		closeLayout = findViewById(R.id.close_layout);
		closeLayout.setOnClickListener(this);

		// Counts how often this view has been built, under the key self_ad_time. Each construction
		// adds one to the stored value, starting from 0 when the key is absent.
		int times = SharedPrefs.readInt(context, "self_ad_time", 0);
		Log.d("AdvFullScreenLayout2", "times: " + times);
		SharedPrefs.writeInt(context, "self_ad_time", times + 1);
	}

	public void setNativeAdInternal(int index) {
		showNum = index;
		if (showNum == 0) {
			titleView.setText(R.string.self_ad_bible_title);
			bodyView.setText(R.string.self_ad_bible_content);
			ctaView.setText(R.string.self_ad_bible_btn);
			iconView.setImageResource(R.mipmap.bible_icon);
			mediaView.setImageResource(R.mipmap.bible);
		} else if (showNum == 1) {
			titleView.setText(R.string.self_ad_niutube_title);
			bodyView.setText(R.string.self_ad_niutube_content);
			ctaView.setText(R.string.self_ad_niutube_btn);
			iconView.setImageResource(R.mipmap.niutube_icon);
			mediaView.setImageResource(R.mipmap.niutube);
		} else {
			titleView.setText(R.string.self_ad_spinner_title);
			bodyView.setText(R.string.self_ad_spinner_content);
			ctaView.setText(R.string.self_ad_spinner_btn);
			iconView.setImageResource(R.mipmap.spinner_icon);
			mediaView.setImageResource(R.mipmap.spinner);
		}
	}

	public int getShowNum() {
		return showNum;
	}

	@Override
	public void onClick(View v) {
		// Both the root view and closeLayout send their clicks here. A click on closeLayout only
		// closes. Any other click opens the store entry for showNum with FLAG_ACTIVITY_NEW_TASK,
		// which Android requires when an activity is started outside an Activity context. In both
		// cases the listener's onClose runs afterwards if one is set.
		switch (v.getId()) {
		case R.id.close_layout:
			break;
		default:
			String url;
			if (showNum == 0) {
				url = "market://details?id=com.example.appone";
			} else if (showNum == 1) {
				url = "market://details?id=com.example.apptwo";
			} else {
				url = "market://details?id=com.example.appthree";
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			App.getAppContext().startActivity(intent);
			break;
		}

		if (listener != null) {
			listener.onClose();
		}
	}

	public void setListener(SelfAdListener listener) {
		this.listener = listener;
	}

	public interface SelfAdListener {
		void onClose();
	}
}
