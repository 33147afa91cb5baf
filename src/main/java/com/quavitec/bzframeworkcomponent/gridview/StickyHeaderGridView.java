/*
 * Builds a grid in which each section starts with a full-width header row and the current
 * section's header is drawn pinned at the top while scrolling. buildCells flattens the caller's
 * adapter into a cell table: sections come from getNumHeaders/getCountForHeader, from runs of
 * equal getHeaderId, or, for any other adapter, one section with no header rows. SectionAdapter
 * serves the grid from that table and rebuilds it whenever the wrapped adapter reports a change,
 * and onMeasure rebuilds it when the column count differs from the one it was built for.
 * performItemClick maps grid cells back to data positions, and dispatchDraw paints the pinned
 * header over the drawn children.
 */
package com.quavitec.bzframeworkcomponent.gridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.quavitec.bzframeworkcomponent.gridview.adapter.StickyHeaderGridBaseAdapter;
import com.quavitec.bzframeworkcomponent.gridview.adapter.StickyHeaderGridSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组网格: 每组前有一行头部(占满一行), 当前组的头部固定在顶部.
 * 分组来自 {@link StickyHeaderGridSimpleAdapter#getHeaderId(int)} 相同的相邻条目,
 * 或 {@link StickyHeaderGridBaseAdapter} 的 getNumHeaders/getCountForHeader.
 * 条目点击的 position 是数据位置; 点击头部回调 {@link HeaderClickListener}.
 */
public class StickyHeaderGridView extends GridView {

    public interface HeaderClickListener {
        void onHeaderClick(AdapterView<?> parent, View header, long headerId);
    }

    public interface OnHeaderClickListener extends HeaderClickListener {
    }

    private ListAdapter originalAdapter;
    private HeaderClickListener headerClickListener;
    /** One entry per grid cell: data position, or -1 for a header cell, -2 for an empty cell. */
    private final List<Integer> cellData = new ArrayList<>();
    /** Section index of each grid cell. */
    private final List<Integer> cellSection = new ArrayList<>();
    /** First data position and header id of each section. */
    private final List<int[]> sections = new ArrayList<>();
    /**
     * Header id per section, parallel to sections: the simple adapter's getHeaderId value, the
     * section index for the base adapter, or -1 for other adapters. Each sections entry holds
     * {first data position, item count}.
     */
    private final List<Long> sectionIds = new ArrayList<>();
    /**
     * Cached pinned header, passed back as convertView when the section changes; laid out at (0,0)
     * and placed by translating the canvas.
     */
    private View stickyHeader;
    /**
     * Section the pinned header was built for; -1, set by buildCells, forces a rebuild on the next
     * draw.
     */
    private int stickySection = -1;
    /**
     * Column count the table was laid out with; the padding in buildCells depends on it.
     */
    private int builtColumns;

    public StickyHeaderGridView(Context context) {
        super(context);
    }

    public StickyHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnHeaderClickListener(HeaderClickListener listener) {
        this.headerClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old wrapper's observer is removed from the previous adapter, still held in
        // originalAdapter here, so it stops rebuilding the table.
        ListAdapter current = getAdapter();
        if (current instanceof SectionAdapter && originalAdapter != null)
            originalAdapter.unregisterDataSetObserver(((SectionAdapter) current).observer);
        originalAdapter = adapter;
        // SectionAdapter's constructor builds the table and registers on originalAdapter, so
        // originalAdapter must be assigned first.
        super.setAdapter(adapter == null ? null : new SectionAdapter());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ListAdapter adapter = getAdapter();
        // The column count is only settled after measuring; with headers a changed count moves
        // every row's padding, so the table is rebuilt and the grid notified.
        if (adapter instanceof SectionAdapter && hasHeaders() && columns() != builtColumns) {
            buildCells();
            ((SectionAdapter) adapter).notifyDataSetChanged();
        }
    }

    private int columns() {
        int n = getNumColumns();
        return n > 0 ? n : 1;
    }

    private boolean hasHeaders() {
        return originalAdapter instanceof StickyHeaderGridSimpleAdapter || originalAdapter instanceof StickyHeaderGridBaseAdapter;
    }

    private void buildCells() {
        cellData.clear();
        cellSection.clear();
        sections.clear();
        sectionIds.clear();
        stickySection = -1;
        // Everything is cleared first, so a null adapter leaves an empty grid.
        if (originalAdapter == null) return;
        int count = originalAdapter.getCount();
        if (originalAdapter instanceof StickyHeaderGridBaseAdapter) {
            StickyHeaderGridBaseAdapter base = (StickyHeaderGridBaseAdapter) originalAdapter;
            int start = 0;
            // Sections follow each other: with counts 3 and 2, section 0 covers data 0-2 and
            // section 1 covers 3-4.
            for (int i = 0; i < base.getNumHeaders(); i++) {
                int n = base.getCountForHeader(i);
                sections.add(new int[]{start, n});
                sectionIds.add((long) i);
                start += n;
            }
        } else if (originalAdapter instanceof StickyHeaderGridSimpleAdapter) {
            StickyHeaderGridSimpleAdapter simple = (StickyHeaderGridSimpleAdapter) originalAdapter;
            for (int p = 0; p < count; p++) {
                long id = simple.getHeaderId(p);
                // A new section starts whenever the id differs from the previous item's: ids 5, 5,
                // 7, 5 give three sections, since equal ids that are not adjacent are not merged.
                if (sections.isEmpty() || sectionIds.get(sectionIds.size() - 1) != id) {
                    sections.add(new int[]{p, 0});
                    sectionIds.add(id);
                }
                sections.get(sections.size() - 1)[1]++;
            }
        } else {
            // Any other adapter becomes one section covering every item, with no header row.
            sections.add(new int[]{0, count});
            sectionIds.add(-1L);
        }
        int cols = columns();
        builtColumns = cols;
        for (int s = 0; s < sections.size(); s++) {
            // A header row is one header cell (-1) followed by cols-1 empty cells (-2).
            boolean header = hasHeaders();
            if (header) {
                for (int c = 0; c < cols; c++) {
                    cellData.add(c == 0 ? -1 : -2);
                    cellSection.add(s);
                }
            }
            int[] sec = sections.get(s);
            for (int i = 0; i < sec[1]; i++) {
                cellData.add(sec[0] + i);
                cellSection.add(s);
            }
            // Pads the section's last row with empty cells so the next header starts in column 0:
            // in 3 columns, a header row plus 4 items reach 7 cells and get 2 empty cells to make
            // 9.
            while (header && cellData.size() % cols != 0) {
                cellData.add(-2);
                cellSection.add(s);
            }
        }
    }

    private View headerView(int section, View convertView, ViewGroup parent) {
        // The base adapter is asked by section index, the simple adapter by the section's first
        // data position.
        int arg = originalAdapter instanceof StickyHeaderGridBaseAdapter ? section : sections.get(section)[0];
        if (originalAdapter instanceof StickyHeaderGridBaseAdapter)
            return ((StickyHeaderGridBaseAdapter) originalAdapter).getHeaderView(arg, convertView, parent);
        return ((StickyHeaderGridSimpleAdapter) originalAdapter).getHeaderView(arg, convertView, parent);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // Positions outside the table go to the default handling unchanged.
        if (position < 0 || position >= cellData.size()) return super.performItemClick(view, position, id);
        int data = cellData.get(position);
        if (data == -1) {
            if (headerClickListener != null) {
                // Reports the header id of the clicked cell's section.
                headerClickListener.onHeaderClick(this, view, sectionIds.get(cellSection.get(position)));
                return true;
            }
            // Without a listener a header click is left unhandled.
            return false;
        }
        // Data cells are reported with their data position instead of the grid position; empty
        // cells return false with no callback.
        return data >= 0 && super.performItemClick(view, data, id);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing is pinned while no children are laid out or the adapter has no headers.
        if (getChildCount() == 0 || cellSection.isEmpty() || !hasHeaders())
            return;
        int first = getFirstVisiblePosition();
        if (first < 0 || first >= cellSection.size()) return;
        // The section of the top-most visible cell decides which header is pinned.
        int section = cellSection.get(first);
        // the section's own header cell is on screen at the top: nothing to pin
        if (cellData.get(first) == -1 && getChildAt(0).getTop() >= getPaddingTop()) return;
        // The header is fetched and laid out only when the pinned section changes, so scrolling
        // inside one section reuses it.
        if (section != stickySection || stickyHeader == null) {
            stickyHeader = headerView(section, stickyHeader, this);
            stickySection = section;
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // Measured at the grid's inner width with unbounded height, like a full-width header
            // row.
            stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            stickyHeader.layout(0, 0, stickyHeader.getMeasuredWidth(), stickyHeader.getMeasuredHeight());
        }
        int top = getPaddingTop();
        // the next section's header pushes the pinned one up
        for (int i = 0; i < getChildCount(); i++) {
            int cell = first + i;
            if (cell < cellData.size() && cellData.get(cell) == -1 && cellSection.get(cell) != section) {
                top = Math.min(top, getChildAt(i).getTop() - stickyHeader.getMeasuredHeight());
                break;
            }
        }
        canvas.save();
        // The translation puts the header inside the left padding at the computed top; save and
        // restore leave the canvas as it was for later drawing.
        canvas.translate(getPaddingLeft(), top);
        stickyHeader.draw(canvas);
        canvas.restore();
    }

    /** Measured as wide as the whole grid, so a header in the first column spans the row. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = StickyHeaderGridView.this.getMeasuredWidth() - StickyHeaderGridView.this.getPaddingLeft() - StickyHeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private class SectionAdapter extends BaseAdapter {
        /**
         * Each change in the wrapped adapter rebuilds the table before the grid is notified, so
         * getCount and getView read the new table.
         */
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                buildCells();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                buildCells();
                notifyDataSetInvalidated();
            }
        };

        SectionAdapter() {
            // The table is built before the grid first asks for getCount.
            buildCells();
            originalAdapter.registerDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return cellData.size();
        }

        @Override
        public Object getItem(int position) {
            int data = cellData.get(position);
            return data >= 0 ? originalAdapter.getItem(data) : null;
        }

        @Override
        public long getItemId(int position) {
            int data = cellData.get(position);
            return data >= 0 ? originalAdapter.getItemId(data) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int data = cellData.get(position);
            // Header cells are enabled so their clicks reach performItemClick; empty cells are
            // not.
            return data == -1 || (data >= 0 && originalAdapter.isEnabled(data));
        }

        @Override
        public int getViewTypeCount() {
            // Two types past the data types: header cells use the first and empty cells the
            // second, so neither is recycled into a data cell.
            return originalAdapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int data = cellData.get(position);
            if (data == -1) return originalAdapter.getViewTypeCount();
            if (data == -2) return originalAdapter.getViewTypeCount() + 1;
            return originalAdapter.getItemViewType(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int data = cellData.get(position);
            if (data >= 0) return originalAdapter.getView(data, convertView, parent);
            if (data == -2) {
                // Empty cells are plain views; a recycled one of the same type is returned as is.
                return convertView != null ? convertView : new View(parent.getContext());
            }
            // A recycled container keeps its header child, which is passed back as convertView so
            // the adapter can reuse it.
            FullWidthLayout container = convertView instanceof FullWidthLayout ? (FullWidthLayout) convertView : new FullWidthLayout(parent.getContext());
            View old = container.getChildCount() > 0 ? container.getChildAt(0) : null;
            View header = headerView(cellSection.get(position), old, container);
            // Only when a different view comes back is the container's content replaced, after
            // detaching that view from any other parent.
            if (header != old) {
                container.removeAllViews();
                if (header.getParent() instanceof ViewGroup) ((ViewGroup) header.getParent()).removeView(header);
                container.addView(header);
            }
            return container;
        }
    }
}
