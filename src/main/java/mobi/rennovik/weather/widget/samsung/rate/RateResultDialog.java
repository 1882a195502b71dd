/*
 * Follow-up dialog shown after a star rating. Ratings of 4 or 5 show the stars again and offer a
 * store review; lower ratings hide the stars and offer to send feedback by mail. The action button
 * launches the store page or a mail app but leaves the dialog open. The listener hears the outcome
 * only on dismissal, based on whether the action was tapped and whether the rating was high.
 */
package mobi.rennovik.weather.widget.samsung.rate;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.rennovik.weather.widget.samsung.AppUtils;
import mobi.rennovik.weather.widget.samsung.R;

public class RateResultDialog extends Dialog implements
		DialogInterface.OnDismissListener, View.OnClickListener {

	private boolean highRating;
	private ImageView star5;
	private ImageView star4;
	private ImageView star3;
	private ImageView star2;
	private ImageView star1;
	private TextView descriptionView1;
	private TextView descriptionView2;
	private TextView actionButton;
	private TextView laterButton;

	/**
	 * This flag is set by a tap on the action button and read in onDismiss to choose which
	 * callback fires.
	 */
	private boolean actionClicked;

	private RatingResultListener listener;
	private LinearLayout starsLayout;
	private Handler handler = new Handler();
	/**
	 * The rating stays -1 until setRating is called.
	 */
	private int rating = -1;

	public RateResultDialog(Context context, int theme) {
		super(context, theme);
		setupViews(context);
	}

	private void setupViews(Context context) {
		setContentView(R.layout.dialog_rate_ret);
		TextView titleView = findViewById(R.id.rate_title);
		findViewById(R.id.close).setOnClickListener(this);
		this.descriptionView1 = findViewById(R.id.rate_desc1);
		this.descriptionView2 = findViewById(R.id.rate_desc2);
		star1 = findViewById(R.id.rate0);
		star2 = findViewById(R.id.rate1);
		star3 = findViewById(R.id.rate2);
		star4 = findViewById(R.id.rate3);
		star5 = findViewById(R.id.rate4);

		starsLayout = findViewById(R.id.rate_stars_layout);
		laterButton = findViewById(R.id.later);
		laterButton.setOnClickListener(this);

		actionButton = findViewById(R.id.action);
		actionButton.setOnClickListener(this);

		setOnDismissListener(this);
	}

	/**
	 * This must be called before show, since it sets the texts and stars. The threshold is 4, so a
	 * rating of 3 goes to the feedback branch. Case 5 falls through into case 4, so a 5 fills all
	 * five stars and a 4 fills the lower four.
	 */
	public RateResultDialog setRating(int rating) {
		this.rating = rating;
		highRating = rating >= 4;
		if (highRating) {
			switch (rating) {
			case 5:
				star5.setImageResource(R.mipmap.rate);
			case 4:
				star4.setImageResource(R.mipmap.rate);
				star3.setImageResource(R.mipmap.rate);
				star2.setImageResource(R.mipmap.rate);
				star1.setImageResource(R.mipmap.rate);
				break;
			default:
				break;
			}
			actionButton.setText(R.string.review);
			descriptionView1.setText(R.string.high_rate_desc1);
			descriptionView2.setText(R.string.high_rate_desc2);
		} else {
			starsLayout.setVisibility(View.GONE);
			actionButton.setText(R.string.yes);
			descriptionView1.setText(R.string.low_rate_desc1);
			descriptionView2.setText(R.string.low_rate_desc2);
		}
		return this;
	}

	public RateResultDialog setListener(RatingResultListener listener) {
		this.listener = listener;
		return this;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.close:
		// Close and later behave the same way: the dismissal that follows reports onRateClosed
		// unless the action was tapped earlier.
		case R.id.later:
			dismiss();
			break;
		case R.id.action:
			actionClicked = true;
			if (highRating) {
				// actionClicked stays true whatever the store call does, so a later dismissal
				// reports a review.
				AppUtils.openAppStorePage(getContext());
			} else {
				// ACTION_SENDTO with a mailto URI limits the match to mail apps.
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri
						.parse("mailto:feedback@app.example"));
				try {
					getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No mail app: nothing was sent, so the dismiss reports closed.
					actionClicked = false;
				}
			}
			break;
		default:
			break;
		}
	}

	public void onDismiss(DialogInterface dialogInterface) {
		// Like RateDialog, this calls the listener without a null check, so setListener must be
		// called before the dialog is dismissed.
		if (actionClicked) {
			if (highRating) {
				this.listener.onRateReviewed();
			} else {
				this.listener.onFeedbackSent();
			}
		} else {
			this.listener.onRateClosed();
		}
	}

	public interface RatingResultListener {
		void onRateClosed();

		void onRateReviewed();

		void onFeedbackSent();
	}

}
