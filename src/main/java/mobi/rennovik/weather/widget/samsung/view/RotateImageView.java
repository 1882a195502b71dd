/*
 * Draws its drawable itself and does not call the ImageView drawing. The drawable is rotated about
 * the centre of the padded content area by a stored angle. Only FIT_CENTER shrinks the drawable to
 * fit; with any other scale type it is drawn at its bounds size.
 */
package mobi.rennovik.weather.widget.samsung.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
    /**
     * Angle in degrees, 0 until set. setRotateDegree keeps it between 0 and 360.
     */
    private int rotateDegree;
    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Rect bounds = drawable.getBounds();
            int w = bounds.right - bounds.left;
            int h = bounds.bottom - bounds.top;

            // Returning here happens before canvas.save(), so there is no unbalanced save to
            // restore.
            if (w == 0 || h == 0) {
                return; // nothing to draw
            }

            int pl = getPaddingLeft();
            int pr = getPaddingRight();
            int pt = getPaddingTop();
            int pb = getPaddingBottom();
            int boundWidth = getWidth() - pl - pr;
            int boundHeight = getHeight() - pt - pb;

            // The saved count lets restoreToCount undo the scale, the translations and the
            // rotation together, so later drawing sees the canvas unchanged.
            int saveCount = canvas.save();
            // This branch only shrinks, never enlarges. The smaller ratio keeps the aspect: a
            // 200x100 drawable in a 100x100 area gives min(0.5, 1.0) = 0.5 and is drawn 100x50
            // about the area's centre.
            if (getScaleType() == ScaleType.FIT_CENTER &&
                    (boundWidth < w || boundHeight < h)) {
                float scale = Math.min(boundWidth / (float)w, boundHeight / (float)h);
                canvas.scale(scale, scale, pl + boundWidth / 2f, pt + boundHeight / 2f);
            }
            // The origin moves to the area's centre, the canvas rotates there, and then it shifts
            // back by half the drawable, so the drawable's centre lands on the area's centre.
            // Integer halves drop half a pixel for odd sizes.
            canvas.translate(pl + boundWidth / 2, pt + boundHeight / 2);
            canvas.rotate(rotateDegree);
            canvas.translate(-w / 2, -h / 2);
            drawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    public void setRotateDegree(int degree) {
        // Java's % keeps the sign of the dividend, so negative input needs +360 added. For
        // example, -90 becomes 270 and 450 becomes 90, while -360 gives 0 + 360 = 360.
        this.rotateDegree = degree >= 0 ? degree % 360 : degree % 360 + 360;
        // invalidate schedules onDraw, which draws with the new angle.
        invalidate();
    }
}
