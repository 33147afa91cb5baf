// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), not served on Maven Central.
// Holds a content view with a header above it and a footer below it. Pulling the content down past the header
// height refreshes; pulling up past the footer, or a list scrolled to its end, loads more.
// The listeners are called and the header/footer stay open until finishRefresh()/finishLoadMore().
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    protected RefreshHeader mRefreshHeader;
    protected RefreshFooter mRefreshFooter;
    protected View mRefreshContent;
    protected OnRefreshListener mRefreshListener;
    protected OnLoadMoreListener mLoadMoreListener;
    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadMore = false;
    protected boolean mEnableAutoLoadMore = true;
    protected boolean mFooterNoMoreData = false;
    /** Set once setEnableLoadMore was called; until then a footer or a load-more listener turns load more on. */
    protected boolean mManualLoadMore = false;
    protected RefreshState mState = RefreshState.None;
    /** How far the content is moved: > 0 shows the header, < 0 shows the footer. */
    protected int mSpinner;
    private final int mTouchSlop;
    private float mDownY, mLastY;
    private boolean mDragging;
    /**
     * This kernel is empty, so a header or footer cannot ask the layout to move or to change
     * state. The library's kernel lets them do that.
     */
    private final RefreshKernel mKernel = new RefreshKernel() {
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mRefreshHeader == null) mRefreshHeader = (RefreshHeader) child;
            else if (child instanceof RefreshFooter && mRefreshFooter == null) mRefreshFooter = (RefreshFooter) child;
        }
    }

    private void setContent(View content) {
        mRefreshContent = content;
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && mEnableAutoLoadMore && !recyclerView.canScrollVertically(1)) autoLoadMore();
                }
            });
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mRefreshContent == null && !(child instanceof RefreshInternal)) setContent(child);
    }

    // ------------------------------------------------------------------ layout

    private int headerHeight() {
        return mRefreshHeader == null ? 0 : Math.max(mRefreshHeader.getView().getMeasuredHeight(), 1);
    }

    private int footerHeight() {
        return mRefreshFooter == null ? 0 : Math.max(mRefreshFooter.getView().getMeasuredHeight(), 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = child.getLayoutParams();
            int hPad = getPaddingLeft() + getPaddingRight();
            int vPad = getPaddingTop() + getPaddingBottom();
            int ws = getChildMeasureSpec(widthMeasureSpec, hPad, lp.width);
            int hs;
            if (child == mRefreshContent) {
                hs = getChildMeasureSpec(heightMeasureSpec, vPad, lp.height);
            } else {
                hs = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(ws, hs);
            if (child == mRefreshContent) contentHeight = child.getMeasuredHeight() + vPad;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) height = contentHeight;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED && mRefreshContent != null)
            width = mRefreshContent.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mRefreshContent != null && mRefreshContent.getVisibility() != GONE) {
            // The header is always placed just above the content, whatever its getSpinnerStyle
            // returns. The library also places it behind the content or scales it, depending on
            // that style.
            mRefreshContent.layout(left, top + mSpinner, left + mRefreshContent.getMeasuredWidth(), top + mSpinner + mRefreshContent.getMeasuredHeight());
        }
        if (mRefreshHeader != null) {
            View v = mRefreshHeader.getView();
            int bottom = top + Math.max(mSpinner, 0);
            v.layout(left, bottom - v.getMeasuredHeight(), left + v.getMeasuredWidth(), bottom);
        }
        if (mRefreshFooter != null) {
            View v = mRefreshFooter.getView();
            int ft = getMeasuredHeight() - getPaddingBottom() + Math.min(mSpinner, 0);
            v.layout(left, ft, left + v.getMeasuredWidth(), ft + v.getMeasuredHeight());
        }
    }

    /**
     * The offset is set at once and a layout pass is requested. The library animates the spinner,
     * so here every move, including closing after a refresh or a cancelled pull, is an instant
     * jump.
     */
    private void moveSpinner(int spinner, boolean isDragging) {
        mSpinner = spinner;
        if (spinner >= 0 && mRefreshHeader != null) {
            int h = headerHeight();
            mRefreshHeader.onMoving(isDragging, spinner / (float) h, spinner, h, h * 2);
        }
        if (spinner <= 0 && mRefreshFooter != null) {
            int h = footerHeight();
            mRefreshFooter.onMoving(isDragging, -spinner / (float) h, -spinner, h, h * 2);
        }
        requestLayout();
    }

    private void notifyState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) return;
        mState = state;
        if (mRefreshHeader != null) mRefreshHeader.onStateChanged(this, old, state);
        if (mRefreshFooter != null) mRefreshFooter.onStateChanged(this, old, state);
    }

    // ------------------------------------------------------------------ touch

    private boolean canPullDown() {
        return mEnableRefresh && mRefreshHeader != null && (mRefreshContent == null || !mRefreshContent.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        return mEnableLoadMore && !mFooterNoMoreData && mRefreshFooter != null && mRefreshContent != null && !mRefreshContent.canScrollVertically(1);
    }

    /**
     * Only raw touch events start a drag here; the library also reacts to nested scrolling from
     * its content.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mState == RefreshState.None && Math.abs(dy) > mTouchSlop && ((dy > 0 && canPullDown()) || (dy < 0 && canPullUp()))) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    // Half of the finger's travel moves the content, so a 40 px move gives 20 px,
                    // and the offset is capped at twice the header or footer height. The library
                    // instead damps the drag more and more past the header height rather than
                    // stopping it at a hard cap.
                    int spinner = mSpinner + (int) ((ev.getY() - mLastY) / 2);
                    mLastY = ev.getY();
                    if (spinner > 0) {
                        spinner = Math.min(spinner, headerHeight() * 2);
                        notifyState(spinner >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    } else if (spinner < 0 && canPullUp()) {
                        spinner = Math.max(spinner, -footerHeight() * 2);
                        notifyState(-spinner >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    } else {
                        spinner = 0;
                    }
                    moveSpinner(spinner, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mState == RefreshState.ReleaseToRefresh) {
                        startRefresh();
                    } else if (mState == RefreshState.ReleaseToLoad) {
                        startLoadMore();
                    } else {
                        notifyState(mSpinner > 0 ? RefreshState.PullDownCanceled : RefreshState.PullUpCanceled);
                        moveSpinner(0, false);
                        notifyState(RefreshState.None);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    // ------------------------------------------------------------------ refresh / load more

    private void startRefresh() {
        int h = headerHeight();
        if (mRefreshHeader != null) mRefreshHeader.onReleased(this, h, h * 2);
        notifyState(RefreshState.RefreshReleased);
        moveSpinner(h, false);
        notifyState(RefreshState.Refreshing);
        if (mRefreshHeader != null) mRefreshHeader.onStartAnimator(this, h, h * 2);
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        int h = footerHeight();
        if (mRefreshFooter != null) mRefreshFooter.onReleased(this, h, h * 2);
        notifyState(RefreshState.LoadReleased);
        moveSpinner(-h, false);
        notifyState(RefreshState.Loading);
        if (mRefreshFooter != null) mRefreshFooter.onStartAnimator(this, h, h * 2);
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
    }

    @Override
    public boolean autoLoadMore() {
        if (mState != RefreshState.None || !mEnableLoadMore || mFooterNoMoreData) return false;
        startLoadMore();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (mState != RefreshState.Refreshing) return this;
        notifyState(RefreshState.RefreshFinish);
        int delay = mRefreshHeader == null ? 0 : mRefreshHeader.onFinish(this, success);
        closeAfter(delay);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (mState != RefreshState.Loading) return this;
        notifyState(RefreshState.LoadFinish);
        int delay = mRefreshFooter == null ? 0 : mRefreshFooter.onFinish(this, success);
        closeAfter(delay);
        return this;
    }

    private void closeAfter(int delay) {
        Runnable close = new Runnable() {
            @Override
            public void run() {
                moveSpinner(0, false);
                notifyState(RefreshState.None);
            }
        };
        if (delay > 0) postDelayed(close, delay);
        else close.run();
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        return setNoMoreData(true);
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mFooterNoMoreData = noMoreData;
        if (mRefreshFooter != null) mRefreshFooter.setNoMoreData(noMoreData);
        return this;
    }

    // ------------------------------------------------------------------ setters

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) removeView(mRefreshHeader.getView());
        mRefreshHeader = header;
        if (header != null) {
            View v = header.getView();
            LayoutParams lp = v.getLayoutParams();
            addView(v, 0, new LayoutParams(LayoutParams.MATCH_PARENT, lp != null && lp.height > 0 ? lp.height : LayoutParams.WRAP_CONTENT));
            // Both heights are passed as 0 here. The library passes the measured header height and
            // its maximum drag height.
            header.onInitialized(mKernel, 0, 0);
        }
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mRefreshFooter != null) removeView(mRefreshFooter.getView());
        mRefreshFooter = footer;
        if (footer != null) {
            View v = footer.getView();
            LayoutParams lp = v.getLayoutParams();
            addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, lp != null && lp.height > 0 ? lp.height : LayoutParams.WRAP_CONTENT));
            footer.onInitialized(mKernel, 0, 0);
            footer.setNoMoreData(mFooterNoMoreData);
            mEnableLoadMore = mEnableLoadMore || !mManualLoadMore;
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Margins are read from XML, but onLayout here ignores them. The library lays its children
        // out with their margins.
        return new MarginLayoutParams(getContext(), attrs);
    }
}
