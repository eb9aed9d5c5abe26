package com.telvevel.logocore.utils;

import android.content.Context;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout that picks the span count as the available width or height divided by columnWidth,
 * with at least one span.
 */
public class GridAutoFitLayoutManager extends GridLayoutManager {

    private int columnWidth;
    private boolean needsRecalculation = true;
    private int spanCount = 1;

    public GridAutoFitLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        setColumnWidth(resolveColumnWidth(context, columnWidth));
    }

    private int resolveColumnWidth(Context context, int columnWidth) {
        // A width of zero or less falls back to 48dp converted to pixels.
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
    public void X0(RecyclerView.w_2 recycler, RecyclerView.A_2 state) {
        int width = o0();
        int height = W();

        // Recalculates only once per column-width change and only after the view has a size. Later
        // size changes keep the old span count.
        if (needsRecalculation && columnWidth > 0 && width > 0 && height > 0) {
            int availableSpace;
            if (m2() == GridLayoutManager.VERTICAL) {
                availableSpace = width - f0() - e0();
            } else {
                availableSpace = height - g0() - d0();
            }

            // For example, 1000px of space with 300px columns gives 3 spans.
            int newSpanCount = Math.max(1, availableSpace / columnWidth);
            if (newSpanCount != spanCount) {
                spanCount = newSpanCount;
                c3(spanCount);
            }

            needsRecalculation = false;
        }

        super.X0(recycler, state);
    }

    public void setColumnWidth(int newColumnWidth) {
        // Ignores values of zero or less and unchanged values, so a recalculation is only
        // triggered by a real change.
        if (newColumnWidth > 0 && newColumnWidth != this.columnWidth) {
            this.columnWidth = newColumnWidth;
            this.needsRecalculation = true;
        }
    }
}
