/*
 * Pages between full-size children by dragging, in the direction given by the layout orientation.
 * ViewDragHelper moves the touched page with resistance, and offsetNeighbors keeps the adjacent
 * page flush against it. On release, settleView snaps to the next page, the previous page or back,
 * and selectPage updates currentPage, the fragment visibility hints and the listener. Fragments
 * are collected with addFragment and added to this view by id in setupAndCommit, which must come
 * after them.
 */
package com.quavitec.bzframeworkcomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class PaginationView extends LinearLayout {
    private ViewDragHelper dragHelper;
    /**
     * Divides the drag distance, so with the default 1.7 a finger move of 170px shifts the page by
     * 100px.
     */
    private float resistance;
    private GestureDetectorCompat gestureDetector;
    /**
     * Twice the platform's paging slop. A page must be displaced by more than this to change on
     * release.
     */
    private int touchSlop;
    private int minFlingVelocity;
    /**
     * True while the captured page sits at a negative offset, that is, when it is moving toward
     * the next page.
     */
    private boolean reverse;
    private List<Fragment> fragments;
    private OnPaginationChangeListener paginationListener;
    /**
     * Set by setupAndCommit. Visibility hints are touched only after that, once the fragments
     * exist in the manager.
     */
    private boolean committed;
    private int currentPage;

    public PaginationView(Context context) {
        this(context, null);
    }

    public PaginationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaginationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PaginationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        DragCallback dragCallback = new DragCallback();
        // A sensitivity of 10f gives a small touch slop for capture.
        dragHelper = ViewDragHelper.create(this, 10f, dragCallback);
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
        GestureListener gestureListener = new GestureListener();
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop() * 2;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PaginationView);
        this.resistance = typedArray.getFloat(R.styleable.PaginationView_resistance, 1.7f);
        typedArray.recycle();
    }

    public void setupAndCommit(FragmentManager fm) {
        committed = true;
        FragmentTransaction transaction = fm.beginTransaction();
        // Each fragment goes into this view's id with a tag made of its simple class name and hash
        // code, so two instances of one class get different tags.
        for (int index = 0; index < fragments.size(); index++) {
            Fragment fragment = fragments.get(index);
            transaction.add(getId(), fragment, String.format("%s%s", fragment.getClass().getSimpleName(), fragment.hashCode()));
        }
        transaction.commit();
    }

    public void addFragment(Fragment fragment) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.add(fragment);
    }

    public void goTop() {
        if (currentPage != 0) {
            // Pages 2 through currentPage are moved to sit one full page below, or to the right.
            // Page 1 is skipped because offsetNeighbors keeps it flush with page 0 while page 0
            // slides back. For example, with a height of 1000 and page 3 showing, pages 2 and 3
            // get top 1000.
            for (int index = 2; index <= currentPage; index++) {
                View page = getChildAt(index);
                if (getOrientation() == VERTICAL) {
                    page.offsetTopAndBottom(getMeasuredHeight() - page.getTop());
                } else {
                    page.offsetLeftAndRight(getMeasuredWidth() - page.getLeft());
                }
            }
            dragHelper.smoothSlideViewTo(getChildAt(0), 0, 0);
            ViewCompat.postInvalidateOnAnimation(this);
            selectPage(0);
        }
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation one frame at a time until ViewDragHelper reports that it
        // is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any child may be captured, and the captured page becomes the one that moves.
            return true;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            settleView(releasedChild, getOrientation() == VERTICAL ? yvel : xvel);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (getOrientation() == VERTICAL) {
                reverse = top < 0;
            } else {
                reverse = left < 0;
            }
            offsetNeighbors(changedView);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            if (getOrientation() == VERTICAL) {
                return 1;
            } else {
                return super.getViewVerticalDragRange(child);
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (getOrientation() == VERTICAL) {
                // Moves the page by a fraction of the requested step. For example, from top 0 a
                // request for 170 with a resistance of 1.7 yields 100.
                return (int) (child.getTop() + (top - child.getTop()) / resistance);
            } else {
                return super.clampViewPositionVertical(child, top, dy);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            if (getOrientation() == HORIZONTAL) {
                return 1;
            } else {
                return super.getViewHorizontalDragRange(child);
            }
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (getOrientation() == HORIZONTAL) {
                return (int) (child.getLeft() + (left - child.getLeft()) / resistance);
            } else {
                return super.clampViewPositionHorizontal(child, left, dx);
            }
        }
    }

    private void offsetNeighbors(View changedView) {
        if (getOrientation() == VERTICAL) {
            int page = indexOfChild(changedView);
            int height = getMeasuredHeight();
            if (reverse) {
                if (page < getChildCount() - 1) {
                    View nextPage = getChildAt(page + 1);
                    // The next page is kept directly under the dragged one. With a height of 1000
                    // and the dragged page at top -300, the next page goes to top 700.
                    nextPage.offsetTopAndBottom(height + changedView.getTop() - nextPage.getTop());
                }
            } else {
                if (page != 0) {
                    View preView = getChildAt(page - 1);
                    // The previous page is kept directly above. With the dragged page at top 300,
                    // it goes to top -700.
                    preView.offsetTopAndBottom(changedView.getTop() - height - preView.getTop());
                }
            }
        } else {
            int page = indexOfChild(changedView);
            int width = getMeasuredWidth();
            if (reverse) {
                if (page < getChildCount() - 1) {
                    View nextPage = getChildAt(page + 1);
                    nextPage.offsetLeftAndRight(width + changedView.getLeft() - nextPage.getLeft());
                }
            } else {
                if (page != 0) {
                    View preView = getChildAt(page - 1);
                    preView.offsetLeftAndRight(changedView.getLeft() - width - preView.getLeft());
                }
            }
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void settleView(View child, float velocity) {
        boolean shouldSelectPage = false;
        int position = indexOfChild(child);
        int move;
        // Moving forward needs a next page, a fling speed in either direction and a displacement
        // beyond touchSlop, and it then settles at minus one page. Moving back needs a page before
        // this one and a positive velocity, and it settles at plus one page. In every other case
        // the page returns to 0.
        if (getOrientation() == VERTICAL) {
            move = getMeasuredHeight();
            if (reverse) {
                if (position < getChildCount() - 1 && Math.abs(velocity) > minFlingVelocity && Math.abs(child.getTop()) > touchSlop) {
                    move = -move;
                    shouldSelectPage = true;
                } else {
                    move = 0;
                }
            } else {
                if (position != 0 && velocity > minFlingVelocity && Math.abs(child.getTop()) > touchSlop) {
                    shouldSelectPage = true;
                } else {
                    move = 0;
                }
            }
            // Only the captured page is settled directly; its neighbour follows through
            // onViewPositionChanged and offsetNeighbors.
            dragHelper.settleCapturedViewAt(0, move);
        } else {
            move = getMeasuredWidth();
            if (reverse) {
                if (position < getChildCount() - 1 && Math.abs(velocity) > minFlingVelocity && Math.abs(child.getLeft()) > touchSlop) {
                    move = -move;
                    shouldSelectPage = true;
                } else {
                    move = 0;
                }
            } else {
                if (position != 0 && velocity > minFlingVelocity && Math.abs(child.getLeft()) > touchSlop) {
                    shouldSelectPage = true;
                } else {
                    move = 0;
                }
            }
            dragHelper.settleCapturedViewAt(move, 0);
        }
        ViewCompat.postInvalidateOnAnimation(this);
        if (shouldSelectPage) {
            selectPage(reverse ? position + 1 : position - 1);
        }
    }

    private void selectPage(int page) {
        // Does nothing when the page is unchanged. Otherwise the new page's fragment is marked
        // visible and the old one hidden, and then the listener is notified.
        if (currentPage != page) {
            if (committed) {
                fragments.get(page).setUserVisibleHint(true);
                fragments.get(currentPage).setUserVisibleHint(false);
            }
            currentPage = page;
            if (paginationListener != null) {
                paginationListener.onPaginationSelected(page);
            }
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (getOrientation() == VERTICAL) {
                // Reports true only when the scroll runs mostly along the paging axis, which makes
                // the gesture eligible for interception.
                return Math.abs(distanceY) > Math.abs(distanceX);
            } else {
                return Math.abs(distanceX) > Math.abs(distanceY);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While a settle is still running, touches are left to the children.
        if (dragHelper.continueSettling(false)) {
            return false;
        }
        final boolean gestureResult = gestureDetector.onTouchEvent(event);
        boolean dragResult = false;
        try {
            // Exceptions thrown by the drag helper are swallowed and count as no interception.
            dragResult = dragHelper.shouldInterceptTouchEvent(event);
        } catch (Exception ignore) {
        }
        // The parent intercepts only when the drag helper wants the gesture and it runs along the
        // paging axis.
        return dragResult && gestureResult;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            dragHelper.processTouchEvent(event);
        } catch (Exception ignore) {
        }
        // Always claims the event so this view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int index = 0, childCount = getChildCount(); index < childCount; index++) {
            LayoutParams params = (LayoutParams) getChildAt(index).getLayoutParams();
            // Each child gets height -1, which is MATCH_PARENT, and weight -1, so every page is
            // measured at the full container size. LinearLayout then lays the pages out one full
            // page apart.
            params.weight = -1;
            params.height = -1;
        }
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 0),
                resolveSizeAndState(height, heightMeasureSpec, 0));
    }

    public void setOnPaginationChangeListener(OnPaginationChangeListener paginationChangeListener) {
        this.paginationListener = paginationChangeListener;
    }

    public interface OnPaginationChangeListener {
        void onPaginationSelected(int index);
    }
}
