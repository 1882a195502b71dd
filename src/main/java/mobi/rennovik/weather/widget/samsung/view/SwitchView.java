/*
 * A hand-drawn two-segment toggle for any pair of values, chosen by subclasses. Touches reach a
 * GestureDetectorCompat through an OnTouchListener, and this view is the detector's own listener;
 * only onDown and onSingleTapUp do anything. A tap updates currentType, redraws and notifies the
 * listener. setSwitch changes the value silently, and onDraw shades whichever half matches
 * currentType.
 */
package mobi.rennovik.weather.widget.samsung.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.utils.DensityUtils;

/**
 * A two-segment toggle drawn by hand, like DegreeSwitchView, for any pair of values. The left half
 * is getFirst and the right half getSecond. Tapping the other half selects it and reports it to
 * the listener, which saves the choice.
 */
public abstract class SwitchView<T> extends View implements GestureDetector.OnGestureListener {
    /**
     * Grey shown behind both halves.
     */
    private Paint unitBackgroundPaint;
    /**
     * Fill for the selected half, drawn over the unit background.
     */
    private Paint selectedBackgroundPaint;
    private Paint unitTextPaint;
    private Paint selectedTextPaint;
    private GestureDetectorCompat gestureDetector;
    /**
     * Reused on every draw to hold the bounds of the selected half.
     */
    private RectF selectedRect = new RectF();
    /**
     * Compared by reference with getFirst(), so values must be the same instances the subclass
     * returns, as enum constants are.
     */
    private T currentType;
    private SwitchListener<T> switchListener;

    public interface SwitchListener<T> {
        void onSwitched(T type);
    }

    public SwitchView(Context context) {
        super(context);
        gestureDetector = new GestureDetectorCompat(getContext(), this);
        // Every touch goes to the detector, and its answer decides whether the event is consumed.
        setOnTouchListener(new OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
        setClickable(true);

        unitBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitBackgroundPaint.setColor(getResources().getColor(R.color.temperature_unit_bg));
        selectedBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedBackgroundPaint.setColor(getResources().getColor(R.color.dialog_primary_color));
        unitTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitTextPaint.setTextSize(DensityUtils.spToPx(getContext(), 16));
        unitTextPaint.setTextAlign(Paint.Align.CENTER);
        unitTextPaint.setColor(Color.parseColor("#989898"));
        // Copies size and centring from unitTextPaint, so only the colour differs.
        selectedTextPaint = new Paint(unitTextPaint);
        selectedTextPaint.setColor(Color.parseColor("#FAFAFA"));

        // The starting value before any saved choice is shown through setSwitch.
        currentType = getDefault();
    }

    protected abstract T getDefault();

    protected abstract T getFirst();

    protected abstract String getFirstString();

    protected abstract T getSecond();

    protected abstract String getSecondString();

    @Override protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2f;
        canvas.drawRect(0, 0, width, height, unitBackgroundPaint);

        // Any value that is not getFirst(), including null, shows the right half as selected.
        boolean firstSelected = currentType == getFirst();
        // With width 200, centerX is 100: the first half spans 0 to 100 and the second 100 to 200.
        selectedRect.set(firstSelected ? 0 : centerX, 0, firstSelected ? centerX : width, height);
        canvas.drawRect(selectedRect, selectedBackgroundPaint);

        // The text baseline sits at three quarters of the height: 30px in a 40px view.
        float baseline = height * 3 / 4f;
        // The paints are centre-aligned, so the labels centre on the middle of each half, x 50 and
        // 150 in a 200px view.
        canvas.drawText(getFirstString(), centerX / 2, baseline,
                firstSelected ? selectedTextPaint : unitTextPaint);
        canvas.drawText(getSecondString(), centerX * 3 / 2, baseline,
                firstSelected ? unitTextPaint : selectedTextPaint);
    }

    @Override public boolean onSingleTapUp(MotionEvent event) {
        // A tap exactly on the middle line counts as the right half.
        T type = event.getX() < getWidth() / 2f ? getFirst() : getSecond();
        // A tap on the half already selected is not handled.
        if (type == currentType) {
            return false;
        }
        // The value is set and redrawn before the listener runs, so the listener sees the new
        // state.
        currentType = type;
        invalidate();
        if (switchListener != null) {
            switchListener.onSwitched(type);
        }
        return true;
    }

    /**
     * Returning true consumes the down event; otherwise the rest of the gesture would not reach
     * this view and no tap-up would follow.
     */
    @Override public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override public void onShowPress(MotionEvent motionEvent) {
    }

    @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        return false;
    }

    @Override public void onLongPress(MotionEvent motionEvent) {
    }

    @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        return false;
    }

    /**
     * Changes the selection without a listener call, e.g. to show the saved value.
     */
    public void setSwitch(T type) {
        // Redraws even when the value is unchanged, and never reaches the listener.
        currentType = type;
        invalidate();
    }

    /**
     * One listener; null stops notifications.
     */
    public void setSwitchListener(SwitchListener<T> l) {
        switchListener = l;
    }
}
