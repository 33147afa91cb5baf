package com.quavitec.bzframeworkcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView linked to sections: the children of its content layout are the sections, in order.
 * scrollLinked(i) scrolls to the i-th section; the listener hears every scroll change and, when
 * the top of the view enters another section, that section and its index. isScrolling tells
 * whether the view is being dragged or is still moving.
 */
public class BZScrollView extends ScrollView {

    /** No scroll change for this long means the view has stopped. */
    private static final long STOP_DELAY = 100;

    private OnScrollChangeListener scrollChangeListener;
    private boolean touching;
    private boolean moving;
    private int currentTarget = -1;

    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            moving = false;
        }
    };

    public BZScrollView(Context context) {
        super(context);
    }

    public BZScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BZScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    public boolean isScrolling() {
        return touching || moving;
    }

    /**
     * Smoothly scrolls so the section at position is at the top.
     */
    public void scrollLinked(int position) {
        View target = getTarget(position);
        if (target != null) {
            smoothScrollTo(0, target.getTop());
        }
    }

    private ViewGroup getContentLayout() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return content instanceof ViewGroup ? (ViewGroup) content : null;
    }

    private View getTarget(int position) {
        ViewGroup content = getContentLayout();
        if (content == null || position < 0 || position >= content.getChildCount()) return null;
        return content.getChildAt(position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        moving = true;
        removeCallbacks(stopCheck);
        postDelayed(stopCheck, STOP_DELAY);
        if (scrollChangeListener == null) return;
        scrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        ViewGroup content = getContentLayout();
        if (content == null) return;
        // The section under the top edge: the last one whose top is at or above the scroll.
        int target = -1;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child.getVisibility() != View.GONE && child.getTop() <= t) target = i;
        }
        if (target != -1 && target != currentTarget) {
            currentTarget = target;
            scrollChangeListener.onScrollToTarget(this, content.getChildAt(target), target);
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChange(View sView, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

        void onScrollToTarget(View sView, View targetView, int position);
    }
}
