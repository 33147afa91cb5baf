// Stand-in for UltimateRecyclerView 0.7.x (com.marshalchen.ultimaterecyclerview), not served on Maven Central.
// A FrameLayout holding a SwipeRefreshLayout around a RecyclerView, an empty view, a floating button stub;
// it shows the empty view when the adapter has no data and calls the load-more listener when scrolled to the end.
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import com.marshalchen.ultimaterecyclerview.ui.floatingactionbutton.FloatingActionButton;

public class UltimateRecyclerView extends FrameLayout {
    public static final int NO_EMPTY_VIEW = -1;
    public static final int EMPTY_CLEAR_ALL = 0;
    public static final int EMPTY_SHOW_LOADMORE_ONLY = 1;
    public static final int EMPTY_KEEP_HEADER = 2;
    public static final int EMPTY_KEEP_HEADER_AND_LOARMORE = 3;
    public static final int STARTWITH_OFFLINE_ITEMS = 0;
    public static final int STARTWITH_ONLINE_ITEMS = 1;

    public RecyclerView mRecyclerView;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    protected View mEmptyView;
    protected ViewStub mEmpty;
    protected int mEmptyId;
    protected ViewStub mFloatingButtonViewStub;
    protected int mFloatingButtonId;
    protected FloatingActionButton defaultFloatingActionButton;
    protected boolean mClipToPadding;
    protected int mPadding;
    protected int mPaddingTop, mPaddingBottom, mPaddingLeft, mPaddingRight;
    protected int[] defaultSwipeToDismissColors;
    protected int mEmptyViewPolicy = EMPTY_CLEAR_ALL;

    private int mScrollbarsStyle;
    private CustomRelativeWrapper mHeader;
    private boolean isLoadingMore;
    private boolean isLoadMoreEnabled;
    private OnLoadMoreListener onLoadMoreListener;
    private ObservableScrollViewCallbacks mCallbacks;
    private int mScrollY;
    private View mFloatingButtonView;
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateHelperDisplays();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateHelperDisplays();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateHelperDisplays();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            updateHelperDisplays();
        }
    };

    public UltimateRecyclerView(Context context) {
        this(context, null);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs goes only to FrameLayout: none of the library's own XML attributes (clip to padding,
     * padding, scrollbars, empty view, floating button layout) are read here. The fields for them
     * keep their defaults, so mFloatingButtonId stays 0 and showFloatingButtonView shows nothing
     * unless a subclass sets it.
     */
    public UltimateRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    protected void initViews() {
        mSwipeRefreshLayout = new SwipeRefreshLayout(getContext());
        mSwipeRefreshLayout.setEnabled(false);
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setClipToPadding(mClipToPadding);
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setScrollbars();
        mEmpty = new ViewStub(getContext());
        addView(mEmpty, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFloatingButtonViewStub = new ViewStub(getContext());
        addView(mFloatingButtonViewStub, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.END));
        setDefaultScrollListener();
    }

    protected void setScrollbars() {
        if (mScrollbarsStyle == 1) mRecyclerView.setVerticalScrollBarEnabled(true);
        else if (mScrollbarsStyle == 2) mRecyclerView.setHorizontalScrollBarEnabled(true);
    }

    /** Watches scrolling: tells the scroll callbacks and asks for more data when the end is reached. */
    protected void setDefaultScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mScrollY += dy;
                // firstScroll and dragging are always false in this stub, and mScrollY is only the
                // running sum of dy since creation; the library reports the real first-scroll and
                // dragging states.
                if (mCallbacks != null) mCallbacks.onScrollChanged(mScrollY, false, false);
                detectLoadMore();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) detectLoadMore();
            }
        });
    }

    private void detectLoadMore() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null || onLoadMoreListener == null || !isLoadMoreEnabled || isLoadingMore) return;
        int total = adapter.getItemCount();
        int last = findLastVisibleItemPosition();
        if (total > 0 && last >= total - 1) {
            isLoadingMore = true;
            onLoadMoreListener.loadMore(total, last);
        }
    }

    private int findLastVisibleItemPosition() {
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        if (lm instanceof StaggeredGridLayoutManager) {
            int max = -1;
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) max = Math.max(max, p);
            return max;
        }
        return -1;
    }

    /** Called on every data change: the load finished, the refresh indicator stops, the empty view follows the data. */
    private void updateHelperDisplays() {
        isLoadingMore = false;
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(false);
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null) return;
        int count = adapter instanceof UltimateViewAdapter ? ((UltimateViewAdapter) adapter).getAdapterItemCount() : adapter.getItemCount();
        // mEmptyViewPolicy is not applied here: the empty view is shown when there are no data
        // rows and hidden otherwise, while the library also clears or keeps the header and
        // load-more rows according to the policy.
        if (count == 0) showEmptyView();
        else hideEmptyView();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = mRecyclerView.getAdapter();
        if (old != null) old.unregisterAdapterDataObserver(mObserver);
        mRecyclerView.setAdapter(adapter);
        if (adapter == null) return;
        adapter.registerAdapterDataObserver(mObserver);
        if (adapter instanceof UltimateViewAdapter) {
            UltimateViewAdapter ua = (UltimateViewAdapter) adapter;
            ua.setEmptyViewPolicy(mEmptyViewPolicy);
            if (mHeader != null) ua.setCustomHeaderView(mHeader);
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecyclerView.getAdapter();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager glm = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup inner = glm.getSpanSizeLookup();
            // header and load-more rows take the full width
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    RecyclerView.Adapter a = mRecyclerView.getAdapter();
                    if (a instanceof UltimateViewAdapter) {
                        int type = a.getItemViewType(position);
                        if (type == UltimateViewAdapter.VIEW_TYPES.HEADER || type == UltimateViewAdapter.VIEW_TYPES.FOOTER)
                            return glm.getSpanCount();
                    }
                    return inner.getSpanSize(position);
                }
            });
        }
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecyclerView.setItemAnimator(animator);
    }

    public RecyclerView.ItemAnimator getItemAnimator() {
        return mRecyclerView.getItemAnimator();
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration, int index) {
        mRecyclerView.addItemDecoration(itemDecoration, index);
    }

    public void removeItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        if (itemDecoration != null) mRecyclerView.removeItemDecoration(itemDecoration);
    }

    public void addItemDividerDecoration(Context context) {
        addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }

    public void setRecylerViewBackgroundColor(int color) {
        mRecyclerView.setBackgroundColor(color);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    // ---------------------------------------------------------------- empty view

    public void setEmptyView(int emptyResourceId, int emptyViewPolicy) {
        mEmptyViewPolicy = emptyViewPolicy;
        if (getAdapter() instanceof UltimateViewAdapter)
            ((UltimateViewAdapter) getAdapter()).setEmptyViewPolicy(emptyViewPolicy);
        if (mEmptyView != null && mEmptyView.getParent() instanceof ViewGroup)
            ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
        mEmptyView = null;
        mEmptyId = emptyResourceId;
        if (emptyResourceId != 0) {
            mEmptyView = LayoutInflater.from(getContext()).inflate(emptyResourceId, this, false);
            mEmptyView.setVisibility(GONE);
            addView(mEmptyView);
        }
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public boolean showEmptyView() {
        if (mEmptyView == null) return false;
        mEmptyView.setVisibility(VISIBLE);
        return true;
    }

    public void hideEmptyView() {
        if (mEmptyView != null) mEmptyView.setVisibility(GONE);
    }

    // ---------------------------------------------------------------- header / load more

    public void setParallaxHeader(View header) {
        // No parallax effect in this stub: the header scrolls as an ordinary first row, unlike the
        // library, which moves it at its own rate while the list scrolls.
        setNormalHeader(header);
    }

    public void setNormalHeader(View header) {
        mHeader = new CustomRelativeWrapper(header.getContext());
        mHeader.addView(header, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getAdapter() instanceof UltimateViewAdapter) {
            ((UltimateViewAdapter) getAdapter()).setCustomHeaderView(mHeader);
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        isLoadMoreEnabled = listener != null;
    }

    public void setLoadMoreView(View view) {
        if (getAdapter() instanceof UltimateViewAdapter) ((UltimateViewAdapter) getAdapter()).setCustomLoadMoreView(view);
    }

    public void disableLoadmore() {
        isLoadMoreEnabled = false;
        if (getAdapter() instanceof UltimateViewAdapter) {
            ((UltimateViewAdapter) getAdapter()).enableLoadMore(false);
            getAdapter().notifyDataSetChanged();
        }
    }

    public void reenableLoadmore() {
        isLoadMoreEnabled = true;
        isLoadingMore = false;
        if (getAdapter() instanceof UltimateViewAdapter) ((UltimateViewAdapter) getAdapter()).enableLoadMore(true);
    }

    // ---------------------------------------------------------------- refresh

    public void setDefaultOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        if (mSwipeRefreshLayout == null) return;
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setDefaultSwipeToRefreshColorScheme(int... colors) {
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setColorSchemeColors(colors);
    }

    public void setRefreshing(boolean refreshing) {
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    // ---------------------------------------------------------------- floating button

    public void showFloatingButtonView() {
        if (mFloatingButtonView == null && mFloatingButtonId != 0 && mFloatingButtonViewStub != null) {
            mFloatingButtonViewStub.setLayoutResource(mFloatingButtonId);
            mFloatingButtonView = mFloatingButtonViewStub.inflate();
        }
        if (mFloatingButtonView != null) mFloatingButtonView.setVisibility(VISIBLE);
    }

    public interface OnLoadMoreListener {
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }

    /** Holds the header view given to setParallaxHeader/setNormalHeader. */
    public static class CustomRelativeWrapper extends RelativeLayout {
        public CustomRelativeWrapper(Context context) {
            super(context);
        }
    }
}
