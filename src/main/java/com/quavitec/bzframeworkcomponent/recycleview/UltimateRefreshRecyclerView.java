/*
 * An UltimateRecyclerView that adds refresh-state tracking, a custom load-more footer, header and
 * footer pass-throughs and a record of item decorations. The refreshing flag is kept here
 * alongside the library's own indicator. setRefreshingState updates both, while startRefresh sets
 * the flag and calls the Callback. The swipe listener installed by setRefreshCallback also arms a
 * ten-second timeout that ends the indicator. Load more goes through LoadMoreWrapper, which shifts
 * the position past the footer and header placeholders before calling the caller's listener.
 * onLoadMore, onLoadMoreFinished and onLoadMoreError switch the footer between its progress and
 * message states. Several steps reach private library fields by reflection, and any failure there
 * is printed and ignored.
 */
package com.quavitec.bzframeworkcomponent.recycleview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkcomponent.listview.Callback;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkpublic.BZUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 这里主要设置一些UltimateRecyclerView中缺少或者不利于编程的属性设置
 * 主要：默认刷新加载控件的展示
 */
public class UltimateRefreshRecyclerView extends UltimateRecyclerView {

    /**
     * Set by setRefreshCallback; when non-null, swipes go to RefreshListener and startRefresh
     * calls its execute.
     */
    private Callback refreshCallback;
    /**
     * Gate for setRefreshCallback: while false, no swipe listener is installed.
     */
    protected boolean refreshEnabled = true;
    /**
     * Tracked here rather than read from the library; isRefreshing reports only this flag.
     */
    protected boolean refreshing;
    /**
     * A Handler created with no looper argument binds to the constructing thread's looper, so the
     * timeout runs on that thread.
     */
    private final Handler refreshTimeoutHandler = new Handler();
    private final Runnable refreshTimeout = new Runnable() {
        @Override
        public void run() {
            // Clears the indicator only if the refresh has not ended meanwhile; it goes through
            // setRefreshingState, so a subclass override decides how the stop is shown.
            if (refreshing)
                setRefreshingState(false);
        }
    };

    //布局控件
    private ProgressBar loadMoreProgress;
    /**
     * Both are found in the footer inflated by setOnLoadMoreListener and stay null until then,
     * which is why onLoadMore checks them.
     */
    private TextView loadMoreText;
    private RecyclerView.ItemDecoration currentItemDecoration;
    /**
     * Mirror of the decorations added through this class, created on the first add and ordered by
     * the positions passed.
     */
    private List<RecyclerView.ItemDecoration> itemDecorations;

    public UltimateRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UltimateRefreshRecyclerView(Context context) {
        // Constructors chain down to the three-argument one, with null attrs and style 0.
        this(context, null);
    }

    public UltimateRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A vertical divider is added after the library setup.
        addItemDividerDecoration(getContext());
    }

    @Override
    public void addItemDividerDecoration(Context context) {
        // The context argument is not used; the view's own context is.
        addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
    }

    @Override
    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        // -1 means append to the end of both the RecyclerView's decorations and the mirror list.
        addItemDecoration(itemDecoration, -1);
    }

    @Override
    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration, int position) {
        super.addItemDecoration(itemDecoration, position);
        if (null == itemDecorations)
            itemDecorations = new ArrayList<>();

        if (position < 0)
            itemDecorations.add(itemDecoration);//尾标记
        else
            itemDecorations.add(position, itemDecoration);
        // The most recently added decoration; after removeCurrentItemDecoration, the last one left
        // in the list (null when none).
        currentItemDecoration = itemDecoration;
    }

    public RecyclerView.ItemDecoration getCurrentItemDecoration() {
        return currentItemDecoration;
    }

    public List<RecyclerView.ItemDecoration> getItemDecorations() {
        return itemDecorations;
    }

    public void removeCurrentItemDecoration() {
        // The RecyclerView removal runs even with no current decoration, but the mirror and
        // pointer are updated only when both exist. E.g. after adding A and then B, one call
        // removes B and points at A, and a second removes A and leaves null.
        removeItemDecoration(getCurrentItemDecoration());
        if (null != itemDecorations && null != currentItemDecoration) {
            itemDecorations.remove(currentItemDecoration);
            currentItemDecoration = itemDecorations.isEmpty() ? null : itemDecorations.get(itemDecorations.size() - 1);
        }
    }

    @Override
    public View getEmptyView() {
        return mEmptyView;
    }

    public void setSelection(int position) {
        // Delegates to the layout manager, which must already be set.
        getLayoutManager().scrollToPosition(position);
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        RecyclerView.Adapter adapter = getAdapter();
        // Nothing happens without an UltimateViewAdapter, so the adapter must be attached before
        // this call or the listener is dropped.
        if (null == adapter || !(adapter instanceof UltimateViewAdapter))
            return;
        final UltimateViewAdapter mAdapter = (UltimateViewAdapter) adapter;


        //包装listener
        if (null == loadMoreListener)
            super.setOnLoadMoreListener(null);
        else
            super.setOnLoadMoreListener(new LoadMoreWrapper(loadMoreListener));

        //修改加载更多的UI
        if (null == loadMoreListener) {
            disableLoadmore();
        } else {
            //新的底部加载view
            View loadView = LayoutInflater.from(getContext()).inflate(R.layout.lay_load_more, null);
            setLoadMoreView(loadView);

            this.loadMoreProgress = (ProgressBar) loadView.findViewById(R.id.pro_bar);
            this.loadMoreText = (TextView) loadView.findViewById(R.id.tv_footer);

            mAdapter.setCustomLoadMoreView(loadView);
            reenableLoadmore();
            // Public adapter field, set after reenableLoadmore and followed by a full notify so
            // the new footer gets bound.
            mAdapter.enabled_custom_load_more_view = true;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setParallaxHeader(View parallaxHeader) {
        super.setParallaxHeader(parallaxHeader);
        RecyclerView.Adapter adapter = getAdapter();
        // The library's private header wrapper is read by reflection after super has set it, then
        // given to the adapter as its custom header.
        CustomRelativeWrapper header = getHeaderWrapperView();
        //修改header
        if (null != header && null != adapter && adapter instanceof UltimateViewAdapter)
            ((UltimateViewAdapter) adapter).setCustomHeaderView(header);

    }

    private CustomRelativeWrapper getHeaderWrapperView() {
        try {
            Field mHeader = UltimateRecyclerView.class.getDeclaredField("mHeader");
            mHeader.setAccessible(true);
            // Returns null on any reflection failure, and setParallaxHeader then leaves the
            // adapter unchanged.
            return (CustomRelativeWrapper) mHeader.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取底部加载更多view
     */
    public View getLoadMoreView() {
        RecyclerView.Adapter adapter = getAdapter();
        return (null != adapter && adapter instanceof UltimateViewAdapter) ? ((UltimateViewAdapter) adapter).getCustomLoadMoreView() : null;
    }

    /**
     * 添加尾布局
     */
    public void addFooterView(View footer) {
        RecyclerView.Adapter adapter = getAdapter();
        // The footer methods act only on a BZBaseAdapter2; with another adapter or none they do
        // nothing.
        if (null != adapter && adapter instanceof BZBaseAdapter2)
            ((BZBaseAdapter2) adapter).addFooterView(footer);
    }

    public void addFooterView(int index, View footer) {
        RecyclerView.Adapter adapter = getAdapter();
        if (null != adapter && adapter instanceof BZBaseAdapter2)
            ((BZBaseAdapter2) adapter).addFooterView(index, footer);
    }

    public void removeFooterView(View footer) {
        RecyclerView.Adapter adapter = getAdapter();
        if (null != adapter && adapter instanceof BZBaseAdapter2)
            ((BZBaseAdapter2) adapter).removeFooterView(footer);
    }

    /**
     * 尾布局list
     */
    public ArrayList<View> getFooterViewList() {
        RecyclerView.Adapter adapter = getAdapter();
        if (null != adapter && adapter instanceof BZBaseAdapter2)
            return ((BZBaseAdapter2) adapter).getFooterViews();
        // Returns null, not an empty list, when the adapter is not a BZBaseAdapter2.
        return null;
    }

    /**
     * 返回header
     */
    public View getHeaderView() {
        RecyclerView.Adapter adapter = getAdapter();
        if (null != adapter && adapter instanceof UltimateViewAdapter && null != ((UltimateViewAdapter) adapter).getCustomHeaderView())
            return ((UltimateViewAdapter) adapter).getCustomHeaderView().getChildAt(0);
        return null;
    }


    /**
     * 加载完成后的显示
     *
     * @param message 提示语，为空时显示默认的没有更多
     */
    public void onLoadMoreFinished(String message) {
        try {
            Field isLoadingMore = UltimateRecyclerView.class.getDeclaredField("isLoadingMore");
            isLoadingMore.setAccessible(true);
            // The footer changes only while the library's private isLoadingMore flag is true, and
            // that flag is then cleared, so a second call changes nothing.
            if (isLoadingMore.getBoolean(this)) {
                isLoadingMore.setBoolean(this, false);
                loadMoreProgress.setVisibility(GONE);
                //提示语
                loadMoreText.setText(BZUtils.isEmpty(message) ? getResources().getString(R.string.text_no_more) : message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 子条目点击事件，如果需要后续扩展：longClick，children...不推荐使用RV提供的listener接口
     */
    public void setOnItemClickListener(BZBaseAdapter2.OnItemClickListener clickListener) {
        if (getAdapter() instanceof BZBaseAdapter2)
            ((BZBaseAdapter2) getAdapter()).setOnItemClickListener(clickListener);
    }

    /**
     * 使用默认rv刷新接口
     */
    @Override
    public void setDefaultOnRefreshListener(SwipeRefreshLayout.OnRefreshListener defaultRefreshListener) {
        // Passes no Callback, so the given swipe listener is installed directly.
        setRefreshCallback(null, defaultRefreshListener);
    }

    /**
     * @param refreshCallback       自定义刷新接口
     * @param defaultRefreshListener 使用默认rv刷新接口
     */
    public void setRefreshCallback(Callback refreshCallback, SwipeRefreshLayout.OnRefreshListener... defaultRefreshListener) {
        if (refreshEnabled) {
            if (null != mSwipeRefreshLayout) {
                mSwipeRefreshLayout.setEnabled(true);

                // Colours set earlier on the view take precedence; otherwise the c_array_light
                // resource supplies the scheme.
                if (defaultSwipeToDismissColors != null && defaultSwipeToDismissColors.length > 0) {
                    mSwipeRefreshLayout.setColorSchemeColors(defaultSwipeToDismissColors);
                } else {
                    setDefaultSwipeToRefreshColorScheme(getResources().getIntArray(R.array.c_array_light));
                }

                this.refreshCallback = refreshCallback;
                // A Callback takes precedence: with one, RefreshListener is installed and the
                // varargs are ignored. Without one, the first vararg is used, and passing none
                // sets a null listener.
                mSwipeRefreshLayout.setOnRefreshListener(null == this.refreshCallback ? (defaultRefreshListener.length > 0 ? defaultRefreshListener[0] : null) : new RefreshListener());
            }
        }
    }

    /**
     * 设置floatbar布局资源
     */
    public void setFloatingButtonRes(int floatingButtonColor) {
        // The value is used as the stub's layout resource, and the button is shown at once.
        this.mFloatingButtonId = floatingButtonColor;
        mFloatingButtonViewStub.setLayoutResource(floatingButtonColor);
        showFloatingButtonView();
    }

    @Override
    @Deprecated
    public final void setRefreshing(boolean refreshing) {
        // Final, so subclasses cannot override it; unlike setRefreshingState it changes only the
        // library indicator, not the refreshing flag.
        super.setRefreshing(refreshing);
    }

    public void setRefreshingState(boolean refreshing) {
        this.refreshing = refreshing;
        super.setRefreshing(refreshing);
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setRefreshEnable(boolean refreshEnable) {
        this.refreshEnabled = refreshEnable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void startRefresh() {
        refreshing = true;
        // Does not show the indicator itself, which autoRefresh(true) does first; with no Callback
        // only the flag changes.
        if (null != refreshCallback)
            refreshCallback.execute();
    }

    public boolean isRefresh() {
        return isRefreshing();
    }

    public boolean isRefreshEnable() {
        return isRefreshEnabled();
    }

    /**
     * @param refresh true 显示刷新并通知刷新回调, false 结束刷新
     */
    public void autoRefresh(boolean refresh) {
        // Indicator first, then the Callback; false only stops the indicator and clears the flag.
        setRefreshingState(refresh);
        if (refresh)
            startRefresh();
    }

    /**
     * 后台刷新: 不显示刷新控件, 直接通知刷新回调
     */
    public void backgroundRefresh() {
        startRefresh();
    }

    /**
     * 显示底部加载更多view
     */
    public void onLoadMore() {
        // Re-enables load more and resets the footer to its progress state; the footer parts stay
        // null until setOnLoadMoreListener has run.
        reenableLoadmore();
        if (null != loadMoreProgress) {
            loadMoreProgress.setVisibility(VISIBLE);
            loadMoreText.setText(R.string.text_load_more);
        }
        if (null != getAdapter())
            getAdapter().notifyDataSetChanged();
    }

    public void enableLoadMore() {
        reenableLoadmore();
    }

    /**
     * 设置底部加载更多view的提示语
     */
    public void setFooterText(String text) {
        if (null != loadMoreText)
            loadMoreText.setText(text);
    }

    /**
     * 加载更多失败, 显示提示语后可再次加载
     */
    public void onLoadMoreError(String message) {
        onLoadMoreFinished(message);
    }

    private class LoadMoreWrapper implements OnLoadMoreListener {
        private final OnLoadMoreListener delegate;

        public LoadMoreWrapper(OnLoadMoreListener onLoadMoreListener) {
            this.delegate = onLoadMoreListener;
        }

        @Override
        public void loadMore(int position, int originId) {
            position -= 1;//去掉加载更多的一个滑动占位

            RecyclerView.Adapter adapter = getAdapter();

            //如果有headerView，则需要-1去掉headerView的滑占位
            if (adapter instanceof UltimateViewAdapter && null != ((UltimateViewAdapter) adapter).getCustomHeaderView())
                position -= 1;

            // E.g. library position 11 with a header becomes 9 and is passed on; a result of 0 or
            // less is dropped, so with a header the listener is not called for library positions
            // below 3.
            if (position > 0)
                delegate.loadMore(position, originId);
        }
    }

    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // The flag is set before the callback so isRefreshing is already true inside execute.
            refreshing = true;
            //超时后自动停止刷新
            refreshTimeoutHandler.removeCallbacks(refreshTimeout);
            refreshTimeoutHandler.postDelayed(refreshTimeout, 10000);
            refreshCallback.execute();
        }

    }
}
