/*
 * Five-star rating dialog. The first star tapped records a rating of 1 to 5, fills every star up
 * to it and dismisses the dialog half a second later. On any dismissal it tells its Listener
 * whether a rating was chosen; RateManager is that listener here.
 */
package mobi.rennovik.weather.widget.samsung.rate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import mobi.rennovik.weather.widget.samsung.R;

public class RateDialog extends Dialog implements
		DialogInterface.OnDismissListener, View.OnClickListener {
	private ImageView star5;
	private ImageView star4;
	private ImageView star3;
	private ImageView star2;
	private ImageView star1;

	private Listener listener;
	/**
	 * The rating is 0 until a star is tapped, then 1 to 5; once it is set, further star taps are
	 * ignored.
	 */
	private int selectedRating;
	private Handler handler = new Handler();

	public RateDialog(Context context, int theme) {
		super(context, theme);
		initViews(context);
	}

	/**
	 * Cases run from the highest star down so execution falls through. For example, tapping rate2
	 * (the third star) sets star3, star2 and star1. The 500 ms delay lets the filled stars show
	 * before dismiss triggers onDismiss.
	 */
	private void fillStarsAndDismiss(int imageId) {
		// Fall through so every star up to the selected one is filled
		switch (imageId) {
		case R.id.rate4:
			star5.setImageResource(R.mipmap.rate);
		case R.id.rate3:
			star4.setImageResource(R.mipmap.rate);
		case R.id.rate2:
			star3.setImageResource(R.mipmap.rate);
		case R.id.rate1:
			star2.setImageResource(R.mipmap.rate);
		case R.id.rate0:
			star1.setImageResource(R.mipmap.rate);
			break;
		default:
			break;
		}
		handler.postDelayed(new Runnable() {
			public void run() {
				RateDialog.this.dismiss();
			}
		}, 500);
	}

	private void initViews(Context context) {
		setContentView(R.layout.dialog_rate);
		findViewById(R.id.close).setOnClickListener(this);
		findViewById(R.id.rate_desc1).setOnClickListener(this);
		findViewById(R.id.rate_desc2).setOnClickListener(this);

		star1 = findViewById(R.id.rate0);
		star2 = findViewById(R.id.rate1);
		star3 = findViewById(R.id.rate2);
		star4 = findViewById(R.id.rate3);
		star5 = findViewById(R.id.rate4);

		star1.setOnClickListener(this);
		star2.setOnClickListener(this);
		star3.setOnClickListener(this);
		star4.setOnClickListener(this);
		star5.setOnClickListener(this);

		setOnDismissListener(this);
	}

	/**
	 * This must be called before the dialog can be dismissed, since onDismiss calls the listener
	 * without a null check.
	 */
	public RateDialog setListener(Listener listener) {
		this.listener = listener;
		return this;
	}

	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.close:
			dismiss();
			break;
		// Each star id maps to one rating, from rate0 as 1 up to rate4 as 5.
		case R.id.rate0:
			if (selectedRating == 0) {
				selectedRating = 1;
				fillStarsAndDismiss(id);
			}
			break;
		case R.id.rate1:
			if (selectedRating == 0) {
				selectedRating = 2;
				fillStarsAndDismiss(id);
			}
			break;
		case R.id.rate2:
			if (selectedRating == 0) {
				selectedRating = 3;
				fillStarsAndDismiss(id);
			}
			break;
		case R.id.rate3:
			if (selectedRating == 0) {
				selectedRating = 4;
				fillStarsAndDismiss(id);
			}
			break;
		case R.id.rate4:
			if (selectedRating == 0) {
				selectedRating = 5;
				fillStarsAndDismiss(id);
			}
			break;
		default:
			break;
		}
	}

	public void onDismiss(DialogInterface dialogInterface) {
		// This runs for every dismissal, including the close button and the back key. Any rating
		// above 0 reports onRated; otherwise onRateDismissed is reported.
		if (selectedRating > 0) {
			this.listener.onRated(selectedRating);
		} else {
			this.listener.onRateDismissed();
		}
	}

	public interface Listener {
		void onRated(int rating);

		void onRateDismissed();
	}
}
