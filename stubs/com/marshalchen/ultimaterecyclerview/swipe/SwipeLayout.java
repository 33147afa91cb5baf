// Stand-in for UltimateRecyclerView's swipe.SwipeLayout (com.marshalchen.ultimaterecyclerview 0.7.x), not served.
// The last child is the surface; the first child is the menu below it, shown when the surface is dragged aside.
package com.marshalchen.ultimaterecyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    public enum DragEdge {Left, Right, Top, Bottom}

    public enum ShowMode {LayDown, PullOut}

    public enum Status {Middle, Open, Close}

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private DragEdge mDragEdge = DragEdge.Right;
    private ShowMode mShowMode = ShowMode.PullOut;
    private boolean mSwipeEnabled = true;
    private final List<SwipeListener> mListeners = new ArrayList<>();
    private final int mTouchSlop;
    private float mDownX, mDownY, mStartOffset;
    private boolean mDragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEdge(DragEdge dragEdge) {
        mDragEdge = dragEdge;
    }

    public void setShowMode(ShowMode showMode) {
        mShowMode = showMode;
    }

    public void addSwipeListener(SwipeListener l) {
        mListeners.add(l);
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int menuSize() {
        View bottom = getBottomView();
        if (bottom == null) return 0;
        return (mDragEdge == DragEdge.Left || mDragEdge == DragEdge.Right) ? bottom.getWidth() : bottom.getHeight();
    }

    private float offset() {
        View s = getSurfaceView();
        if (s == null) return 0;
        return (mDragEdge == DragEdge.Left || mDragEdge == DragEdge.Right) ? s.getTranslationX() : s.getTranslationY();
    }

    /** Moves the surface by |value| pixels toward the open side (0 = closed). */
    private void moveTo(float value) {
        View s = getSurfaceView();
        if (s == null) return;
        float sign = (mDragEdge == DragEdge.Right || mDragEdge == DragEdge.Bottom) ? -1 : 1;
        value = Math.max(0, Math.min(menuSize(), value));
        if (mDragEdge == DragEdge.Left || mDragEdge == DragEdge.Right) s.setTranslationX(sign * value);
        else s.setTranslationY(sign * value);
        View bottom = getBottomView();
        if (bottom != null && mShowMode == ShowMode.PullOut) {
            float rest = sign * (value - menuSize());
            if (mDragEdge == DragEdge.Left || mDragEdge == DragEdge.Right) bottom.setTranslationX(-rest);
            else bottom.setTranslationY(-rest);
        }
        for (SwipeListener l : new ArrayList<>(mListeners)) l.onUpdate(this, (int) s.getTranslationX(), (int) s.getTranslationY());
    }

    public Status getOpenStatus() {
        float o = Math.abs(offset());
        if (o == 0) return Status.Close;
        return o >= menuSize() ? Status.Open : Status.Middle;
    }

    public void open() {
        open(true);
    }

    /**
     * The smooth flag is ignored in this stub: the surface jumps to the open offset at once. In
     * the library, passing true slides the surface open with an animation.
     */
    public void open(boolean smooth) {
        for (SwipeListener l : new ArrayList<>(mListeners)) l.onStartOpen(this);
        moveTo(menuSize());
        for (SwipeListener l : new ArrayList<>(mListeners)) l.onOpen(this);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        close(smooth, true);
    }

    /**
     * Here too, smooth is ignored and the surface jumps straight back to offset 0, where the
     * library animates the close when smooth is true.
     */
    public void close(boolean smooth, boolean callListener) {
        if (callListener) for (SwipeListener l : new ArrayList<>(mListeners)) l.onStartClose(this);
        moveTo(0);
        if (callListener) for (SwipeListener l : new ArrayList<>(mListeners)) l.onClose(this);
    }

    private float delta(MotionEvent ev) {
        boolean horizontal = mDragEdge == DragEdge.Left || mDragEdge == DragEdge.Right;
        float d = horizontal ? ev.getX() - mDownX : ev.getY() - mDownY;
        return (mDragEdge == DragEdge.Right || mDragEdge == DragEdge.Bottom) ? -d : d;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled || getBottomView() == null) return super.onInterceptTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartOffset = Math.abs(offset());
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                boolean horizontal = mDragEdge == DragEdge.Left || mDragEdge == DragEdge.Right;
                float along = Math.abs(horizontal ? ev.getX() - mDownX : ev.getY() - mDownY);
                float across = Math.abs(horizontal ? ev.getY() - mDownY : ev.getX() - mDownX);
                if (along > mTouchSlop && along > across) {
                    mDragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled || getBottomView() == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartOffset = Math.abs(offset());
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragging = true;
                moveTo(mStartOffset + delta(ev));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Both velocities are always 0 in this stub, while the library reports the
                    // real release velocities of the drag. The choice between open and close rests
                    // only on how far the surface has moved: with a 120 px menu, 61 px opens it
                    // and 60 px closes it.
                    for (SwipeListener l : new ArrayList<>(mListeners)) l.onHandRelease(this, 0, 0);
                    if (Math.abs(offset()) > menuSize() / 2f) open();
                    else close();
                }
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
