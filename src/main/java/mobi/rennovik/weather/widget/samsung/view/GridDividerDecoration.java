/*
 * Reserves and paints thin divider lines between the cells of a grid-style RecyclerView.
 * getItemOffsets leaves a gap of dividerSize to the right of and below each item, then drops the
 * bottom gap for the last row and the right gap for the last column; both are worked out from the
 * adapter position and the span count. onDrawOver then paints a strip under and to the right of
 * every attached child, shortened by two divider widths at its start and one at its end. Layout
 * managers other than the two grid types get both gaps on every item.
 */
package mobi.rennovik.weather.widget.samsung.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.utils.DensityUtils;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {


    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;
    private int dividerSize;
    private int doubleDividerSize;

    public GridDividerDecoration(Context context) {
        // 2 dp converted to pixels; the doubled value is the inset at the start of each strip.
        dividerSize = DensityUtils.dpToPx(context, 2);
        doubleDividerSize = dividerSize * 2;
        divider = new ColorDrawable(context.getResources().getColor(R.color.white_12));
    }

    private int getSpanCount(RecyclerView parent) {
        // Stays -1 for any other layout manager; the last-row and last-column tests then skip
        // their arithmetic and return false.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager)layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }


    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {


        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            // Every spanCount-th position ends a row, so with 3 spans positions 2, 5 and 8 count
            // as last column.
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                // Horizontal staggered grids fill columns, so the last column is every position
                // from the last multiple of spanCount below the item count; 7 items with 3 spans
                // gives 6.
                childCount = (childCount - 1) / spanCount * spanCount;
                if (pos >= childCount)
                    return true;
            }
        }
        return false;
    }


    /**
     * The last row starts at the last item's row. With 7 items and 3 spans the cut-off is 6, so
     * only position 6 counts as last; with 6 items it is 3. Horizontal staggered grids swap the
     * row and column tests.
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {


        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            childCount = (childCount - 1) / spanCount * spanCount;
            if (pos >= childCount)
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = (childCount - 1) / spanCount * spanCount;
                if (pos >= childCount)
                    return true;
            } else {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        // Uses the adapter's full item count, not the attached children, so the last-row cut-off
        // holds while items are off screen.
        int childCount = parent.getAdapter().getItemCount();
        // The last-row test runs first, so an item that ends both a column and the last row, such
        // as position 5 of 6 with 3 spans, keeps its right gap and loses the bottom one.
        if (isLastRow(parent, itemPosition, spanCount, childCount)) {//如果是最后一行，则不需要绘制底部
            outRect.set(0, 0, dividerSize, 0);
        } else if (isLastColumn(parent, itemPosition, spanCount, childCount)) {//如果是最后一列，则不需要绘制右边
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, dividerSize);
        }


    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Drawn after the children, so the strips sit on top of item content wherever the two
        // overlap.
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);

    }

    public void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {

        // Covers only the attached children and draws a strip under each one, the last row
        // included.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // Margins first widen the strip to the item's outer edge; then the start moves in by
            // two divider widths and the end by one.
            int left = child.getLeft() - params.leftMargin + doubleDividerSize;
            int right = child.getRight() + params.rightMargin - dividerSize;
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // Same insets as the horizontal strips, applied along the right edge of each child.
            int top = child.getTop() - params.topMargin + doubleDividerSize;
            int bottom = child.getBottom() + params.bottomMargin - dividerSize;
            int left = child.getRight() + params.rightMargin;
            int right = left + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }
}
