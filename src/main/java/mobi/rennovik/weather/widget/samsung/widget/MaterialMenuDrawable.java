/*
 * Draws the menu icon as three straight stroked lines within the drawable's bounds. setIconState
 * chooses which set of lines draw paints, and it triggers a redraw through the drawable's
 * callback. Alpha and colour filter go to the shared paint.
 */
package mobi.rennovik.weather.widget.samsung.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The menu icon: three bars for BURGER, a left-pointing arrow for ARROW, drawn with one stroke
 * paint inside the bounds.
 */
public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        BURGER, ARROW
    }

    /**
     * One stroke paint serves every line; colour and width are fixed in the constructor apart from
     * alpha and colour filter.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IconState iconState = IconState.BURGER;

    public MaterialMenuDrawable(int color, float strokeWidth) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // Round caps give the bar ends and the arrow tip rounded ends.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setIconState(IconState state) {
        iconState = state;
        // invalidateSelf redraws only if a callback has been set, as MaterialMenuView does.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // For bounds 0,0,48,48: left 8, right 40, centerY 24 and step 12. The burger bars lie at y
        // 12, 24 and 36, and the arrow's head lines run from (8,24) to (20,12) and (20,36).
        float left = b.left + b.width() / 6f;
        float right = b.right - b.width() / 6f;
        float centerY = b.exactCenterY();
        float step = b.height() / 4f;
        if (iconState == IconState.ARROW) {
            canvas.drawLine(left, centerY, right, centerY, paint);
            canvas.drawLine(left, centerY, left + step, centerY - step, paint);
            canvas.drawLine(left, centerY, left + step, centerY + step, paint);
        } else {
            canvas.drawLine(left, centerY - step, right, centerY - step, paint);
            canvas.drawLine(left, centerY, right, centerY, paint);
            canvas.drawLine(left, centerY + step, right, centerY + step, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the lines cover only part of the bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
