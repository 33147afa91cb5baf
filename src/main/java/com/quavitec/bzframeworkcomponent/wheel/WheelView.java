/*
 * Rebuilds its child rows from the adapter whenever the current item changes. rebuildItems lays
 * out visibleItems equal-height rows with the current item in the middle and reuses the old child
 * views as convert views. Drags and taps both change the item through setCurrentItem, which
 * notifies listeners; the clamp in setViewAdapter does not. While enabled, the view intercepts
 * touches from its rows, and onTouchEvent turns accumulated vertical drag into one-row steps.
 * Drawing and touch both use getItemHeight, which divides the current height by the row count.
 */
package com.quavitec.bzframeworkcomponent.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quavitec.bzframeworkcomponent.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker wheel: shows the current item in the middle with the items around it above and below
 * (five rows). Dragging up or down by one row moves to the next or previous item; every change of
 * the current item is reported to the changing listeners.
 */
public class WheelView extends LinearLayout {

    private static final int DEF_VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean cyclic = false;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float lastY;
    private float dragged;
    private boolean moved;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        linePaint.setColor(0xFFE5E5E5);
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        int count = getItemsCount();
        // Clamps the current item into the new adapter's range without notifying listeners. For
        // example, current 7 with 5 items becomes 4, and an empty adapter gives 0.
        if (currentItem >= count) currentItem = Math.max(0, count - 1);
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects an item; out-of-range indices are ignored (wrapped when cyclic). Listeners hear of
     * each real change.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) return;
        if (index < 0 || index >= count) {
            if (!cyclic) return;
            // Wraps the index into range: index -1 with 10 items gives ((-1 % 10) + 10) % 10 = 9.
            index = ((index % count) + count) % count;
        }
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        rebuildItems();
        notifyChangingListeners(old, currentItem);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy, so a listener can add listeners during the callback without
        // breaking the loop.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Lays out the visible rows: current item in the middle, blank rows beyond the ends.
     */
    private void rebuildItems() {
        int half = visibleItems / 2;
        int count = getItemsCount();
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) old.add(getChildAt(i));
        // Children are removed before reuse because a view handed back by the adapter must have no
        // parent when addView is called again.
        removeAllViews();
        for (int row = -half; row <= half; row++) {
            int index = currentItem + row;
            // Cyclic wheels wrap neighbouring rows, so the row above item 0 shows the last item;
            // otherwise rows out of range stay blank.
            if (cyclic && count > 0) index = ((index % count) + count) % count;
            // Old views are handed out in their previous order, one per row, as convert views.
            View convert = old.isEmpty() ? null : old.remove(0);
            View item = count > 0 && index >= 0 && index < count ? viewAdapter.getItem(index, convert, this) : null;
            if (item == null) {
                // A blank View keeps the row's slot, so the current item stays in the middle row.
                item = new View(getContext());
            }
            item.setAlpha(row == 0 ? 1f : 0.45f);
            // Height 0 with weight 1 splits the wheel's height equally among the rows.
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    private int getItemHeight() {
        int rows = Math.max(1, getChildCount());
        // The result is at least 1, so the drag loops always make progress and the tap row
        // arithmetic stays finite.
        return Math.max(1, getHeight() / rows);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a tallest row of 30 px with 5 rows asks for an exact height of 150.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && getChildCount() > 0) {
            // Unbounded height: every row as high as the tallest item.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(rowHeight * getChildCount(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Lines above and below the current row.
        int h = getItemHeight();
        // With 5 rows and a height of 200 px, h is 40 and the lines fall at 80 and 120, around the
        // middle row.
        int top = (getChildCount() / 2) * h;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + h, getWidth(), top + h, linePaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While enabled, every gesture is taken from the row views, so the rows themselves never
        // receive touches.
        return isEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                moved = false;
                // Stops parents such as scroll views from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Drag accumulates across events, so slow moves still add up to a full row.
                dragged += event.getY() - lastY;
                lastY = event.getY();
                int h = getItemHeight();
                // Dragging down shows earlier items, dragging up later ones.
                while (dragged >= h) {
                    dragged -= h;
                    moved = true;
                    // Example: with h 40, dragging down 90 px steps back two items and carries 10
                    // px over. Steps past the end of a non-cyclic wheel are ignored by
                    // setCurrentItem but still use up drag.
                    setCurrentItem(currentItem - 1);
                }
                while (dragged <= -h) {
                    dragged += h;
                    moved = true;
                    setCurrentItem(currentItem + 1);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap on a row above or below the middle one selects that item.
                if (!moved && Math.abs(dragged) < getItemHeight() / 4f) {
                    // Gives the row offset from the middle: with 5 rows of 40 px, a tap at y 130
                    // gives 3 - 2 = 1, the next item.
                    int row = (int) (event.getY() / getItemHeight()) - getChildCount() / 2;
                    if (row != 0) setCurrentItem(currentItem + row);
                }
                dragged = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Drops leftover drag like UP does, but never treats the gesture as a tap.
                dragged = 0;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
