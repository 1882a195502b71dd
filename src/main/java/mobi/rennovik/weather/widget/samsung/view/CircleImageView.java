/*
 * Draws an ImageView's content clipped to a circle centred in the view, with an optional filled
 * disc behind it or a stroked ring over its edge. Both shapes carry a blurred shadow. Each setter
 * stores one drawing option and invalidates. onDraw reads all the options afresh on every pass, so
 * setters may be called in any order.
 */
package mobi.rennovik.weather.widget.samsung.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView cut to a circle, with a border and a soft shadow in its own colours. A FILL border
 * is a disc behind the image, a STROKE border a ring; with the border overlay off the image is
 * kept inside the border.
 */
public class CircleImageView extends ImageView {

    /**
     * Reused on every draw; onDraw resets its colour, style, width and shadow each time, so no
     * setting lingers from an earlier pass.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private int borderWidth;
    private int borderColor = Color.BLACK;
    /**
     * Transparent by default, so the shadow layer is invisible until setShadowColor is called.
     */
    private int shadowColor = Color.TRANSPARENT;
    private Paint.Style borderStyle = Paint.Style.STROKE;
    private boolean borderOverlay;
    /**
     * The blur radius, also kept free at the view's edge so the shadow is not cut off by the view
     * bounds.
     */
    private float shadowRadius;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // setShadowLayer on shapes needs software drawing on older Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // 2dp in pixels: at density 2 this is 4px.
        shadowRadius = 2 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A 100×80 view at density 2 gives cx 50, cy 40 and radius 80/2 − 4 = 36. A view too small
        // for the shadow margin draws nothing at all, not even the image.
        float radius = Math.min(getWidth(), getHeight()) / 2f - shadowRadius;
        if (radius <= 0) {
            return;
        }

        borderPaint.setColor(borderColor);
        borderPaint.setStyle(borderStyle);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);

        // Any style other than STROKE, FILL or FILL_AND_STROKE, is painted first as a full disc,
        // so the clipped image lies on top of it.
        if (borderStyle != Paint.Style.STROKE) {
            canvas.drawCircle(cx, cy, radius, borderPaint);
        }

        // With overlay off and width 4, the image is clipped to 36 − 4 = 32, leaving the outer 4px
        // for the border.
        float imageRadius = borderOverlay ? radius : radius - borderWidth;
        clipPath.reset();
        clipPath.addCircle(cx, cy, imageRadius, Path.Direction.CW);
        // save and restoreToCount bound the clip to the image alone; otherwise the ring drawn
        // afterwards would be clipped as well.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);

        if (borderStyle == Paint.Style.STROKE && borderWidth > 0) {
            // A stroke is centred on its path, so a radius of 36 − 2 = 34 with width 4 covers 32
            // to 36: its outer edge meets the disc radius. A zero width draws no ring.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidate();
    }

    public void setBorderStyle(Paint.Style borderStyle) {
        this.borderStyle = borderStyle;
        invalidate();
    }

    public void setBorderOverlay(boolean borderOverlay) {
        this.borderOverlay = borderOverlay;
        invalidate();
    }
}
