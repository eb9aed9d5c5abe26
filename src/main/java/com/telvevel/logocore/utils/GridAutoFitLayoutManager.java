/*
 * A grid layout manager that picks its column count from a target column width. The count is
 * worked out in onLayoutChildren once the view has a size, then kept until setColumnWidth gives a
 * new width. A constructor width of zero or less becomes 48dp.
 */
package com.telvevel.logocore.utils;

import android.content.Context;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridAutoFitLayoutManager extends GridLayoutManager {

    private int columnWidth;
    private boolean needsRecalculation = true;
    /**
     * The last span count applied; it starts at 1 to match the super(context, 1) call.
     */
    private int spanCount = 1;

    public GridAutoFitLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        setColumnWidth(resolveColumnWidth(context, columnWidth));
    }

    private int resolveColumnWidth(Context context, int columnWidth) {
        if (columnWidth <= 0) {
            return (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    48f,
                    context.getResources().getDisplayMetrics()
            );
        }
        return columnWidth;
    }

    // Recomputes the span count from the available space before laying out children.
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth();
        int height = getHeight();

        // The flag is cleared after one pass, so a later change in view size alone leaves the span
        // count unchanged.
        if (needsRecalculation && columnWidth > 0 && width > 0 && height > 0) {
            int availableSpace;
            if (getOrientation() == GridLayoutManager.VERTICAL) {
                availableSpace = width - getPaddingRight() - getPaddingLeft();
            } else {
                availableSpace = height - getPaddingTop() - getPaddingBottom();
            }

            // 1080 px of space with a 144 px column gives 7 spans; space narrower than one column
            // still gives 1.
            int newSpanCount = Math.max(1, availableSpace / columnWidth);
            if (newSpanCount != spanCount) {
                spanCount = newSpanCount;
                setSpanCount(spanCount);
            }

            needsRecalculation = false;
        }

        super.onLayoutChildren(recycler, state);
    }

    public void setColumnWidth(int newColumnWidth) {
        // A width of zero or less, or the current width, is ignored and does not force a recount.
        if (newColumnWidth > 0 && newColumnWidth != this.columnWidth) {
            this.columnWidth = newColumnWidth;
            this.needsRecalculation = true;
        }
    }
}
