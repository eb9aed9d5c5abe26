/*
 * Wraps whatever adapter is set in a HeaderViewGridAdapter once headers exist, so header rows are
 * counted in front of the items. The grid and the wrapper share one list of FixedViewInfo. After
 * every measure the grid passes the wrapper its column count, which the wrapper uses to turn a
 * position into a header index or an item index. Header views sit in FullWidthLayout containers
 * that measure themselves at the grid's inner width.
 */
package com.telvevel.logocore.utils;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A GridView that scrolls header views above its items. Each header takes a whole row: its view
 * sits in the row's first cell, stretched to the grid's width, and the row's other cells are empty
 * placeholders. Positions reported to listeners therefore count numColumns cells per header.
 */
public class HeaderGridView extends GridView {

    /**
     * One header: its full-width container, the item its cells report, and whether its first cell
     * can be clicked.
     */
    private static class FixedViewInfo {
        ViewGroup viewContainer;
        Object data;
        boolean isSelectable;
    }

    /**
     * Passed by reference to every wrapper, so a header added later changes the wrapper's counts
     * once the wrapper is notified.
     */
    private final ArrayList<FixedViewInfo> headerViewInfos = new ArrayList<>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Read after super.onMeasure, once the grid has worked out its column count, so the
        // wrapper's header rows follow any change in columns.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) adapter).setNumColumns(getNumColumns());
        }
    }

    /**
     * Adds a header row. Headers added after the adapter was set show once the grid refreshes.
     *
     * @param v            the header view
     * @param data         the item returned for the header's position
     * @param isSelectable whether the header can be clicked like an item
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        FixedViewInfo info = new FixedViewInfo();
        // The adapter returns the container, not v, so every header gets the grid's full width.
        FrameLayout container = new FullWidthLayout(getContext());
        container.addView(v);
        info.viewContainer = container;
        info.data = data;
        info.isSelectable = isSelectable;
        headerViewInfos.add(info);

        ListAdapter adapter = getAdapter();
        // An existing wrapper already sees the shared list and only needs a refresh; a plain
        // adapter is set again so setAdapter wraps it.
        if (adapter instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) adapter).notifyDataSetChanged();
        } else if (adapter != null) {
            setAdapter(adapter);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Without headers, the adapter is set as it is, unwrapped.
        if (adapter != null && !headerViewInfos.isEmpty()) {
            HeaderViewGridAdapter wrapper = new HeaderViewGridAdapter(headerViewInfos, adapter);
            int numColumns = getNumColumns();
            // Counts below 2 are left to the wrapper's default of 1; onMeasure supplies the real
            // count later.
            if (numColumns > 1) {
                wrapper.setNumColumns(numColumns);
            }
            super.setAdapter(wrapper);
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * Holds a header view at the full inner width of the grid, whatever the column width.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's measured width minus its padding, with the mode the grid gave the cell,
            // so a header is as wide as all the columns together.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            int spec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));
            super.onMeasure(spec, heightMeasureSpec);
        }
    }

    /**
     * Puts the header rows in front of the wrapped adapter's items.
     */
    private static class HeaderViewGridAdapter implements WrapperListAdapter {

        private final DataSetObservable dataSetObservable = new DataSetObservable();
        private final ListAdapter adapter;
        private final ArrayList<FixedViewInfo> headerViewInfos;
        /**
         * Stays 1 until the grid reports a column count; every header spans this many cells.
         */
        private int numColumns = 1;

        HeaderViewGridAdapter(ArrayList<FixedViewInfo> headerViewInfos, ListAdapter adapter) {
            this.headerViewInfos = headerViewInfos;
            this.adapter = adapter;
        }

        void setNumColumns(int numColumns) {
            if (numColumns < 1) {
                return;
            }
            // Notifies only on a real change. onMeasure calls this on every measure, and notifying
            // each time would ask for a new layout again and again.
            if (this.numColumns != numColumns) {
                this.numColumns = numColumns;
                notifyDataSetChanged();
            }
        }

        void notifyDataSetChanged() {
            dataSetObservable.notifyChanged();
        }

        private int getHeaderCellsCount() {
            // With 2 headers and 3 columns there are 6 header cells, so position 6 is the wrapped
            // adapter's position 0.
            return headerViewInfos.size() * numColumns;
        }

        @Override
        public int getCount() {
            return getHeaderCellsCount() + adapter.getCount();
        }

        @Override
        public boolean isEmpty() {
            return headerViewInfos.isEmpty() && adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            for (FixedViewInfo info : headerViewInfos) {
                if (!info.isSelectable) {
                    // A single header that cannot be clicked makes the list report not all
                    // enabled, whatever the wrapped adapter says.
                    return false;
                }
            }
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            int headerCells = getHeaderCellsCount();
            if (position < headerCells) {
                // Only a header row's first cell can be enabled; its placeholders never are.
                return position % numColumns == 0 && headerViewInfos.get(position / numColumns).isSelectable;
            }
            return adapter.isEnabled(position - headerCells);
        }

        @Override
        public Object getItem(int position) {
            int headerCells = getHeaderCellsCount();
            if (position < headerCells) {
                // Placeholder cells have no item.
                return position % numColumns == 0 ? headerViewInfos.get(position / numColumns).data : null;
            }
            return adapter.getItem(position - headerCells);
        }

        @Override
        public long getItemId(int position) {
            int headerCells = getHeaderCellsCount();
            if (position >= headerCells) {
                return adapter.getItemId(position - headerCells);
            }
            return -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = getHeaderCellsCount();
            if (position < headerCells) {
                ViewGroup headerContainer = headerViewInfos.get(position / numColumns).viewContainer;
                if (position % numColumns == 0) {
                    // The same container is returned each time the header is shown; convertView is
                    // not used for it.
                    return headerContainer;
                }
                // The rest of the header's row: an empty cell as tall as the header.
                View placeholder = convertView != null ? convertView : new View(parent.getContext());
                placeholder.setVisibility(View.INVISIBLE);
                // Takes the header's height from its last layout, so it is 0 before the header has
                // been laid out.
                placeholder.setMinimumHeight(headerContainer.getHeight());
                return placeholder;
            }
            return adapter.getView(position - headerCells, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            int headerCells = getHeaderCellsCount();
            if (position < headerCells) {
                // Header cells are never recycled, so they cannot be handed to the wrapped adapter.
                return position % numColumns == 0 ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER : adapter.getViewTypeCount();
            }
            return adapter.getItemViewType(position - headerCells);
        }

        @Override
        public int getViewTypeCount() {
            // The one extra type, numbered adapter.getViewTypeCount(), is for placeholders; header
            // cells use the header-or-footer type, which is not counted here.
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Registered on both: the own observable reports header and column changes, and the
            // wrapped adapter reports its item changes.
            dataSetObservable.registerObserver(observer);
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            dataSetObservable.unregisterObserver(observer);
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }
    }
}
