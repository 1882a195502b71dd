/*
 * Hosts a MaterialMenuDrawable as its only content. It creates the drawable with white 2dp
 * strokes, fits it to the view's padded size and draws it on each pass. setState forwards to the
 * drawable, whose invalidation comes back to this view.
 */
package mobi.rennovik.weather.widget.samsung.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that draws a MaterialMenuDrawable inside its padding; setState switches the icon.
 */
public class MaterialMenuView extends View {

    private MaterialMenuDrawable drawable;

    public MaterialMenuView(Context context) {
        this(context, null);
    }

    public MaterialMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawable = new MaterialMenuDrawable(Color.WHITE, 2 * getResources().getDisplayMetrics().density);
        // Setting this view as callback lets the drawable's invalidateSelf redraw the view, which
        // verifyDrawable below accepts.
        drawable.setCallback(this);
    }

    public void setState(MaterialMenuDrawable.IconState state) {
        drawable.setIconState(state);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds are set only when the size changes, so until the first layout the drawable's
        // bounds stay at their default.
        drawable.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawable.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepts this view's own drawable, so invalidations from it are honoured.
        return who == drawable || super.verifyDrawable(who);
    }
}
