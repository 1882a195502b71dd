/*
 * Decides when to show the rating prompt and records the outcome in SharedPrefs. showRateDialog
 * posts a message to a Handler, which checks four stored conditions, shows RateDialog and saves
 * the show time. A chosen rating is posted back to open RateResultDialog. That dialog's close,
 * review or feedback callback then updates the stored failure count or rated flag and clears
 * ratingInProgress.
 */
package mobi.rennovik.weather.widget.samsung.rate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.d.SharedPrefs;

public class RateManager implements RateDialog.Listener, RateResultDialog.RatingResultListener {

	private Context context;
	/**
	 * The no-argument Handler constructor binds the handler to the looper of the thread that
	 * builds the RateManager, and both dialogs are shown on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_RATE_DIALOG:
				if (shouldShowRate(context)) {
					new RateDialog(context, R.style.AppDialog).setListener(RateManager.this)
							.show();
					saveLastShowTime(context);
				} else {
					// When the conditions fail nothing is shown, so the in-progress flag is
					// cleared here for the next request.
					ratingInProgress = false;
				}
				break;
			case MSG_SHOW_RATE_RESULT_DIALOG:
				int rating = msg.arg1;
				new RateResultDialog(context, R.style.AppDialog).setRating(rating)
						.setListener(RateManager.this).show();
				break;
			}
		}
	};

	/**
	 * The flag is true from showRateDialog until the prompt is skipped or an outcome is reported;
	 * it keeps repeated calls from stacking dialogs.
	 */
	private boolean ratingInProgress = false;

	private static final int MSG_SHOW_RATE_DIALOG = 1;
	private static final int MSG_SHOW_RATE_RESULT_DIALOG = 2;

	/**
	 * Both intervals are 12 hours, or 43,200,000 ms. The first is the minimum age of the stored
	 * app start time; the second is the minimum gap between prompts.
	 */
	private static final long INTERVAL_TO_START_SHOW_RATE = 12 * 60 * 60 * 1000;
	private static final long INTERVAL_PER_SHOW_RATE = 12 * 60 * 60 * 1000;

	/**
	 * After three closings without a rating, review or feedback, the prompt is never shown again.
	 */
	private static final int MAX_FAILURE_TIMES = 3;

	public RateManager(Context context) {
		this.context = context;
	}

	private static boolean shouldShowRate(Context context) {
		return isAppStartedLongEnough(context) && !hasRated(context)
				&& isRateIntervalElapsed(context)
				&& !hasTooManyFailures(context);
	}

	/**
	 * A missing app_started value defaults to now, which gives a difference of 0 and so returns
	 * false. Because of Math.abs, a stored time more than 12 hours in the future also passes.
	 */
	private static boolean isAppStartedLongEnough(Context context) {
		long currentTime = System.currentTimeMillis();
		Log.d("RateManager", "currTime: " + currentTime + " "
				+ Math.abs(currentTime - SharedPrefs.readLong(context, "app_started", currentTime)));
		return Math.abs(currentTime - SharedPrefs.readLong(context, "app_started", currentTime))
				> INTERVAL_TO_START_SHOW_RATE;
	}

	private static boolean hasRated(Context context) {
		return SharedPrefs.readBoolean(context, "rate", false);
	}

	private static void markRated(Context context) {
		SharedPrefs.writeBoolean(context, "rate", true);
	}

	/**
	 * With no saved show time, the default of 0 makes the first check pass.
	 */
	private static boolean isRateIntervalElapsed(Context context) {
		long currentTime = System.currentTimeMillis();
		long lastShowTime = getLastShowTime(context);
		return currentTime - lastShowTime > INTERVAL_PER_SHOW_RATE;
	}

	private static long getLastShowTime(Context context) {
		return SharedPrefs.readLong(context, "rate_last_show_time", 0L);
	}

	private static void saveLastShowTime(Context context) {
		SharedPrefs.writeLong(context, "rate_last_show_time",
				System.currentTimeMillis());
	}

	private static boolean hasTooManyFailures(Context context) {
		return getFailureCount(context) >= MAX_FAILURE_TIMES;
	}

	private static int getFailureCount(Context context) {
		return SharedPrefs.readInt(context, "rate_fail_times", 0);
	}

	private static void incrementFailureCount(Context context) {
		int failureCount = getFailureCount(context);
		SharedPrefs.writeInt(context, "rate_fail_times", failureCount + 1);
	}

	/**
	 * Closing the star dialog without picking a star counts as one failure.
	 */
	public void onRateDismissed() {
		incrementFailureCount(context);
		this.ratingInProgress = false;
	}

	/**
	 * The result dialog is posted rather than shown directly, so it opens after RateDialog's
	 * dismissal callback has returned. ratingInProgress stays true until the result dialog reports
	 * an outcome.
	 */
	@Override
	public void onRated(int rating) {
		Message.obtain(this.handler, MSG_SHOW_RATE_RESULT_DIALOG, rating, 0)
				.sendToTarget();
	}

	public void showRateDialog() {
		if (!this.ratingInProgress) {
			this.ratingInProgress = true;
			handler.sendEmptyMessage(MSG_SHOW_RATE_DIALOG);
		}
	}

	@Override
	public void onRateClosed() {
		incrementFailureCount(context);
		this.ratingInProgress = false;
	}

	@Override
	public void onRateReviewed() {
		markRated(context);
		this.ratingInProgress = false;
	}

	@Override
	public void onFeedbackSent() {
		markRated(context);
		this.ratingInProgress = false;
	}

}
