/*
 * Draws a two-part °C/°F toggle and slides a highlighted half across it when the user taps the
 * other side. Taps arrive through a GestureDetectorCompat. onSingleTapUp only records pendingType
 * and invalidates, and onDraw does everything else: it starts the 300 ms clock on the next frame,
 * moves the highlight each frame by invalidating again, and on the last frame copies pendingType
 * into currentType and notifies the SwitchListener. A null pendingType means no switch is under
 * way, and an animationStartTime of -1 means no clock is running.
 */
package mobi.rennovik.weather.widget.samsung.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.utils.DegreeType;
import mobi.rennovik.weather.widget.samsung.utils.DensityUtils;

public class DegreeSwitchView extends View implements GestureDetector.OnGestureListener {
    private int viewWidth;
    private int viewHeight;
    private int centerX;
    private int centerY;
    private Paint unitBackgroundPaint;
    private Paint selectedBackgroundPaint;
    private Paint unitTextPaint;
    private Paint selectedTextPaint;
    private GestureDetectorCompat gestureDetector;
    /**
     * Wall-clock start of the slide in milliseconds, or -1 when idle; onDraw treats any value of 0
     * or below as idle.
     */
    private long animationStartTime;
    private DegreeType currentType;
    /**
     * Side being switched to; it is non-null from the accepted tap until the last animation frame,
     * and further taps are ignored while it is set.
     */
    private DegreeType pendingType;
    private SwitchListener switchListener;
    /**
     * Corner size in raw pixels, not scaled by density; the border is rounded only when both sides
     * of the view exceed cornerDiameter.
     */
    private int cornerRadius;
    private int cornerDiameter;

    public interface SwitchListener {
        void onSwitched(DegreeType type);
    }

    public DegreeSwitchView(Context context) {
        super(context);
        // Software rendering keeps the clipPath call in onDraw working on devices whose
        // hardware-accelerated canvas cannot clip to a path.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        gestureDetector = new GestureDetectorCompat(getContext(), this);
        setOnTouchListener(new OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });

        unitBackgroundPaint = new Paint();
        selectedBackgroundPaint = new Paint();
        unitTextPaint = new Paint();
        selectedTextPaint = new Paint();
        // onDown returns false, so the touch listener does not consume ACTION_DOWN; being
        // clickable makes the view's own touch handling claim the gesture, which lets the
        // following move and up events reach the detector and fire onSingleTapUp.
        setClickable(true);

        unitBackgroundPaint.setAntiAlias(true);
        unitBackgroundPaint.setColor(getResources().getColor(R.color.temperature_unit_bg));
        selectedBackgroundPaint.setAntiAlias(true);
        selectedBackgroundPaint.setColor(getResources().getColor(R.color.dialog_primary_color));
        unitTextPaint.setAntiAlias(true);
        unitTextPaint.setTextSize(DensityUtils.spToPx(getContext(), 16));
        unitTextPaint.setColor(Color.parseColor("#989898"));
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setTextSize(DensityUtils.spToPx(getContext(), 16));
        selectedTextPaint.setColor(Color.parseColor("#FAFAFA"));

        animationStartTime = -1;
        cornerRadius = 8;
        cornerDiameter = cornerRadius * 2;
        currentType = DegreeType.Centigrade;
    }

    private DegreeType typeAt(MotionEvent event) {
        // Splits at the horizontal centre: x below centerX picks Celsius, and a tap exactly on
        // centerX picks Fahrenheit.
        boolean isLeft = centerX > event.getX();
        return isLeft ? DegreeType.Centigrade : DegreeType.Fahrenheit;
    }

    @Override public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Limits drawing to a window half the view wide whose left edge is centerX times progress: 0
     * gives the left half, 1 the right half, and 0.5 on a 200 px view gives x from 50 to 150. The
     * caller's save and restore remove the clip afterwards.
     */
    private void clipToProgress(Canvas canvas, float progress) {
        canvas.clipRect(centerX * progress, 0, centerX + centerX * progress, viewHeight);
        return;
    }

    @Override protected void onDraw(Canvas canvas) {
        boolean needNextFrame = false;
        // Clips everything below to a rounded border; a view no larger than a corner in either
        // direction is drawn as a plain rectangle.
        if (viewWidth > cornerDiameter && viewHeight > cornerDiameter) {
            Path borderPath = new Path();
            borderPath.moveTo(cornerRadius, 0);
            borderPath.lineTo(viewWidth - cornerRadius, 0);
            RectF arcBounds = new RectF(viewWidth - cornerRadius, 0, viewWidth, cornerRadius);
            borderPath.arcTo(arcBounds, 270, 90, false);
            borderPath.lineTo(viewWidth, viewHeight - cornerRadius);
            arcBounds.set(viewWidth - cornerRadius, viewHeight - cornerRadius, viewWidth, viewHeight);
            borderPath.arcTo(arcBounds, 0, 90, false);
            borderPath.lineTo(cornerRadius, viewHeight);
            arcBounds.set(0, viewHeight - cornerRadius, cornerRadius, viewHeight);
            borderPath.arcTo(arcBounds, 90, 90, false);
            borderPath.lineTo(0, cornerRadius);
            arcBounds.set(0, 0, cornerRadius, cornerRadius);
            borderPath.arcTo(arcBounds, 180, 90, false);
            canvas.clipPath(borderPath);
        }

        // First pass paints the whole control in the unselected colours; the clipped second pass
        // below paints the selected half over it.
        canvas.drawRect(0, 0, viewWidth, viewHeight, unitBackgroundPaint);

        // Half the width of the Celsius label, also used to centre the Fahrenheit label; the
        // labels are centred on the quarter and three-quarter points, with baselines at three
        // quarters of the height.
        float centerDegreeTextWidth = unitTextPaint.measureText("°C")/2;
        canvas.drawText("°C", centerX / 2 - centerDegreeTextWidth, viewHeight*3/4, unitTextPaint);

        canvas.drawText("°F", viewWidth*3/4 - centerDegreeTextWidth, viewHeight*3/4, unitTextPaint);

        canvas.save();

        if (animationStartTime > 0) {
            long currentTime = System.currentTimeMillis();
            // Progress is the share of the 300 ms that has elapsed, so 150 ms gives 0.5; a value
            // past 1, or below 0 if the clock went back, ends the slide at 1.
            float progress = (currentTime - animationStartTime) / 300f;
            boolean finish = false;
            if (progress < 0 || progress > 1) {
                progress = 1;
                finish = true;
            }

            // A move to Celsius runs the window from right to left, so 0.25 becomes 0.75 and the
            // final value 1 becomes 0.
            if (pendingType == DegreeType.Centigrade) {
                progress = 1 - progress;
            }
            clipToProgress(canvas, progress);

            // The last frame commits the new side before calling the listener, so the listener
            // runs from inside onDraw and sees the switched state.
            if (finish) {
                animationStartTime = -1;
                currentType = pendingType;
                pendingType = null;
                if (switchListener != null) {
                    switchListener.onSwitched(currentType);
                }
            } else {
                needNextFrame = true;
            }
        } else {
            if (currentType == DegreeType.Centigrade) {
                clipToProgress(canvas, 0);
            } else {
                clipToProgress(canvas, 1);
            }

            // A tap was recorded since the last frame: this frame still shows the old side, and
            // the clock starts now so the next frame begins the slide.
            if (pendingType != null) {
                animationStartTime = System.currentTimeMillis();
                needNextFrame = true;
            }
        }

        // Second pass, held inside the clip, repaints only the highlighted half with the selected
        // background and light text.
        canvas.drawRect(0, 0, viewWidth, viewHeight, selectedBackgroundPaint);
        canvas.drawText("°C", centerX / 2 - centerDegreeTextWidth, viewHeight*3/4, selectedTextPaint);
        canvas.drawText("°F", viewWidth*3/4 - centerDegreeTextWidth, viewHeight*3/4, selectedTextPaint);
        canvas.restore();

        // Invalidating from onDraw drives the animation one frame at a time until the finishing
        // frame stops asking.
        if (needNextFrame) {
            invalidate();
        }
    }

    @Override public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override public void onLongPress(MotionEvent motionEvent) {
    }

    @Override public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1,
                float v, float v1) {
        return false;
    }

    @Override public void onShowPress(MotionEvent motionEvent) {

    }

    /**
     * Accepted only when no switch is pending and the tapped half differs from the selected one;
     * otherwise the tap is reported as not handled.
     */
    @Override public boolean onSingleTapUp(MotionEvent event) {
        DegreeType type = typeAt(event);
        boolean handled = false;

        if (pendingType == null) {
            if (currentType != type) {
                pendingType = type;
                invalidate();
                handled = true;
            }
        }

        return handled;
    }

    @Override protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        // Zero sizes are ignored, so the last real size and centre stay in place.
        if (newWidth > 0 && newHeight > 0) {
            viewWidth = newWidth;
            centerX = viewWidth/2;
            viewHeight = newHeight;
            centerY = viewHeight/2;
        }
    }

    /**
     * Sets the selected side directly, with no animation and no listener call; it shows on the
     * next draw, and a slide that finishes later overwrites it.
     */
    public void setSwitch(DegreeType type) {
        currentType = type;
    }

    public void setSwitchListener(SwitchListener l) {
        switchListener = l;
    }
}
