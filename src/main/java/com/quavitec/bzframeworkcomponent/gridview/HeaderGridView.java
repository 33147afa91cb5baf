/*
 * Lets a GridView show full-width header rows ahead of its data. addHeaderView wraps each header
 * in a FullWidthLayout and, when an adapter is already set, sets it again; setAdapter keeps the
 * caller's adapter and, once any header exists, gives the grid a HeaderAdapter that puts one row
 * of cells per header in front of the data. In each header row the first cell is the wrapped
 * header, measured to the grid's inner width so it covers the row, and the other cells are Filler
 * views that copy its height. Headers added before setAdapter are picked up by setAdapter itself.
 */
package com.quavitec.bzframeworkcomponent.gridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView 支持添加头部: 每个头部占满一行, 在数据条目之前
 */
public class HeaderGridView extends GridView {
    /**
     * Wrapped headers in the order they were added; the row index of a header cell, position /
     * columns(), indexes this list.
     */
    private final ArrayList<View> headerViews = new ArrayList<>();
    /**
     * The caller's adapter as given, kept so addHeaderView can wrap it again.
     */
    private ListAdapter originalAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        FullWidthLayout container = new FullWidthLayout(getContext());
        // A view can have only one parent, so it is taken out of any current one before being
        // wrapped.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        container.addView(view);
        headerViews.add(container);
        // Setting the adapter again rebuilds the wrapper, so the new header row shows at once.
        if (originalAdapter != null) setAdapter(originalAdapter);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        originalAdapter = adapter;
        // With no headers the adapter is used unwrapped, so a grid without headers behaves as a
        // plain GridView.
        super.setAdapter(adapter == null || headerViews.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    /**
     * Clamped to at least 1 so the division and modulo in HeaderAdapter never use zero or a
     * negative count.
     */
    private int columns() {
        int n = getNumColumns();
        return n > 0 ? n : 1;
    }

    /** Measured as wide as the whole grid, so a header in the first column spans the row. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Inner width of the grid, e.g. a 1080 px grid with 24 px padding on each side gives
            // 1032; clamped at 0 while the grid has no measured width.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** Empty cell beside a header, as tall as the header. */
    private static class Filler extends View {
        private final View header;

        Filler(Context context, View header) {
            super(context);
            this.header = header;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the header's last measured height so the row stays even; the width is whatever
            // the grid gives the column.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Each header fills a whole row: 2 headers in 3 columns take 6 cells, positions 0 to 5.
         */
        private int headerCells() {
            return headerViews.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Data positions are shifted past the header cells: with 6 header cells, grid position
            // 6 is data item 0.
            return position < headerCells() ? null : adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            // Header and filler cells are never enabled, so they cannot be clicked.
            return position >= headerCells() && adapter.isEnabled(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // Fillers get a type past the data adapter's types, so a filler is never recycled into
            // a data cell.
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCells())
                return position % columns() == 0 ? ITEM_VIEW_TYPE_IGNORE : adapter.getViewTypeCount() + 1;
            return adapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                View header = headerViews.get(position / columns());
                // Fillers are created anew on each call and never reused.
                return position % columns() == 0 ? header : new Filler(parent.getContext(), header);
            }
            return adapter.getView(position - headerCells(), convertView, parent);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on both this adapter and the wrapped one, so changes in the
            // data adapter reach the grid directly.
            super.registerDataSetObserver(observer);
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
