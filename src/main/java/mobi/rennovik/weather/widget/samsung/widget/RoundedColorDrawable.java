/*
 * Fills its bounds with one colour through a rounded-rectangle path. The path is rebuilt from the
 * current bounds on every draw, so the shape follows bound changes without any other call.
 */
package mobi.rennovik.weather.widget.samsung.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A solid colour with rounded corners. radii holds one radius per corner (top-left, top-right,
 * bottom-right, bottom-left), or eight values as x/y pairs.
 */
public class RoundedColorDrawable extends Drawable {

    /**
     * Eight values, x then y radius per corner, in the order Path.addRoundRect expects.
     */
    private final float[] cornerRadii = new float[8];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundedColorDrawable(float[] radii, int color) {
        if (radii.length == 8) {
            // Eight values are copied as given, as x/y pairs.
            System.arraycopy(radii, 0, cornerRadii, 0, 8);
        } else {
            // With four values each radius fills both x and y: {8, 8, 0, 0} rounds only the top
            // corners by 8. Fewer than four leave the remaining corners square at 0. Lengths of
            // five to seven use only the first four.
            for (int i = 0; i < 4 && i < radii.length; i++) {
                cornerRadii[i * 2] = radii[i];
                cornerRadii[i * 2 + 1] = radii[i];
            }
        }
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        // Reset first, or each draw would add a further rectangle to the path.
        path.reset();
        path.addRoundRect(rect, cornerRadii, Path.Direction.CW);
        canvas.drawPath(path, paint);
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
        return PixelFormat.TRANSLUCENT;
    }
}
