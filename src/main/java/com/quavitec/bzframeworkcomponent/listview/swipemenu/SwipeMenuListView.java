/*
 * Adds a swipe-to-reveal menu to the rows of a ListView. setAdapter wraps the caller's adapter in
 * MenuAdapter, which puts each item view in a SwipeMenuLayout whose menu, filled by the
 * MenuCreator, is laid out past the right edge. On ACTION_DOWN the touch handling picks the row
 * that may swipe and closes any other open row, claims the gesture once a mostly horizontal move
 * passes the touch slop, then scrolls that row to show the menu and on release snaps it open or
 * shut at half the menu's width. openLayout tracks the single row left open.
 */
package com.quavitec.bzframeworkcomponent.listview.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * ListView 条目左滑显示菜单({@link MenuCreator} 创建), 点击菜单项回调 {@link OnMenuItemClickListener}
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * @return false 时点击后关闭菜单
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Both calls receive the row's adapter position: when a horizontal drag is claimed and when it
     * ends on up or cancel.
     */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private MenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    /**
     * Positions that never swipe or open; replaced as a whole by setItemUnableSwipe.
     */
    private final Set<Integer> unableSwipe = new HashSet<>();
    /**
     * Distance in px a finger must move before a drag counts as a swipe.
     */
    private final int touchSlop;
    private float downX, downY;
    /**
     * The row's scroll at touch down, so a drag carries on from a half- or fully-open menu.
     */
    private int startScroll;
    /**
     * Set from the moment a drag is claimed until up or cancel; onTouchEvent scrolls the row only
     * while it is set.
     */
    private boolean swiping;
    /**
     * Row under the current gesture, or null when that row may not swipe.
     */
    private SwipeMenuLayout touchLayout;
    /**
     * Row left open, closed when another row is touched or opened.
     */
    private SwipeMenuLayout openLayout;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        // Passing the list style attribute keeps the standard ListView styling for the shorter
        // constructors.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(MenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    /**
     * 这些位置的条目不能侧滑
     */
    public void setItemUnableSwipe(int... positions) {
        // Earlier positions are dropped, so a call with no arguments lets every row swipe again.
        unableSwipe.clear();
        for (int p : positions) unableSwipe.add(p);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private SwipeMenuLayout layoutAt(int position) {
        // Only visible rows have a child; for other positions getChildAt gives null, and so does
        // this method.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    public void smoothOpenMenu(int position) {
        SwipeMenuLayout layout = layoutAt(position);
        if (layout != null && !unableSwipe.contains(position)) {
            // Closes the previously open row so that one menu shows at a time.
            if (openLayout != null && openLayout != layout) openLayout.close();
            layout.open();
            openLayout = layout;
        }
    }

    public void smoothCloseMenu(int position) {
        SwipeMenuLayout layout = layoutAt(position);
        if (layout != null) layout.close();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // Rows that may not swipe get no layout, which leaves the rest of the gesture to the
            // list.
            touchLayout = position == INVALID_POSITION || unableSwipe.contains(position) ? null : layoutAt(position);
            // Touching anywhere except the open row closes it.
            if (openLayout != null && openLayout != touchLayout) {
                openLayout.close();
                openLayout = null;
            }
            startScroll = touchLayout == null ? 0 : touchLayout.getScrollX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchLayout != null && !swiping) {
            float dx = ev.getX() - downX, dy = ev.getY() - downY;
            // Claimed only when the move passes the slop and is more horizontal than vertical, so
            // vertical scrolls still reach the list; returning true sends the rest of the gesture
            // to onTouchEvent.
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                swiping = true;
                if (onSwipeListener != null) onSwipeListener.onSwipeStart(touchLayout.position);
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping || touchLayout == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A 50 px drag to the left from a closed row asks for scroll 50; scrollMenu clamps
                // it to the range 0 to the menu width.
                touchLayout.scrollMenu(startScroll + (int) (downX - ev.getX()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps by how much of the menu shows: with a 200 px menu, scroll 120 opens it and
                // 80 closes it.
                if (touchLayout.getScrollX() > touchLayout.menuWidth() / 2) {
                    touchLayout.open();
                    openLayout = touchLayout;
                } else {
                    touchLayout.close();
                }
                swiping = false;
                if (onSwipeListener != null) onSwipeListener.onSwipeEnd(touchLayout.position);
                return true;
        }
        // Other actions during a swipe are consumed, so the list neither scrolls nor clicks.
        return true;
    }

    /** A row: the item view with the menu laid out to its right, shown by scrolling. */
    private class SwipeMenuLayout extends FrameLayout {
        /**
         * Built once when the row is created and kept when the row is reused for another position.
         */
        final SwipeMenu menu;
        final LinearLayout menuView;
        View contentView;
        /**
         * Adapter position, updated on each getView, so menu clicks and swipe callbacks report the
         * current item.
         */
        int position;

        SwipeMenuLayout(Context context, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.getMenuItem(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
                button.setBackground(item.getBackground());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener keepOpen is false, so the menu closes after any click.
                        boolean keepOpen = onMenuItemClickListener != null
                                && onMenuItemClickListener.onMenuItemClick(position, SwipeMenuLayout.this.menu, index);
                        if (!keepOpen) close();
                    }
                });
                int width = item.getWidth() > 0 ? item.getWidth() : LinearLayout.LayoutParams.WRAP_CONTENT;
                menuView.addView(button, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        void setContentView(View view) {
            if (view == contentView) return;
            if (contentView != null) removeView(contentView);
            contentView = view;
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            // Put at index 0 so the menu stays the last child.
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        int menuWidth() {
            return menuView.getMeasuredWidth();
        }

        void scrollMenu(int x) {
            // Clamped between closed (0) and fully open (the menu width).
            scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
        }

        void open() {
            scrollMenu(menuWidth());
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The row's height comes from the item view; the menu gets that exact height and its
            // own natural width.
            measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
            int height = contentView.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int width = right - left;
            contentView.layout(0, 0, width, contentView.getMeasuredHeight());
            // The menu sits just past the right edge and comes into view as scrollX grows toward
            // its width.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        }
    }

    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                // A reused row starts closed, and its old item view is offered to the wrapped
                // adapter as convertView.
                layout.close();
                layout.setContentView(adapter.getView(position, layout.contentView, layout));
            } else {
                SwipeMenu menu = new SwipeMenu();
                // With no creator the menu stays empty, its width is 0, and swiping reveals
                // nothing.
                if (menuCreator != null) menuCreator.create(menu);
                layout = new SwipeMenuLayout(parent.getContext(), menu);
                layout.setContentView(adapter.getView(position, null, layout));
            }
            layout.position = position;
            return layout;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            // Observers are registered on both this adapter and the wrapped one, so data changes
            // reach the list directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
