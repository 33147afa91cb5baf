/*
 * Builds a list screen on an UltimateRefreshRecyclerView found in the fragment's layout, and
 * passes nearly every list, header, decoration and refresh call on to that view or to the current
 * adapter. initEvent sets up the empty view, the layout manager and the adapter before the base
 * class initialises. When no subclass adapter is given, an inner SimpleRecyclerAdapter sends
 * view-type, holder-creation and binding callbacks back to this fragment's overridable methods.
 * Network results arrive through onConnComplete, onConnError and insertDataCompat. These end a
 * running pull-to-refresh and then either replace the list contents or report a load-more failure.
 */
package com.quavitec.bzframeworkui;

import com.quavitec.bzframeworkcomponent.R;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.recycleview.UltimateRefreshRecyclerView;
import com.quavitec.bzframeworkcomponent.recycleview.WrapContentLinearLayoutManager;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.log.BZLogger;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 基于RecyclerView的Fragment
 */
public abstract class BZRecyclerFrag<Adapter extends BZRecycleAdapter<Data>, Data> extends BZNetFrag implements RecyclerFragImp<Adapter, Data> {

    /**
     * Cached on the first getUltimateRecycler call so later lookups skip findViewById.
     */
    private UltimateRefreshRecyclerView ultimateRecycler;
    /**
     * The adapter last passed to setAdapter; the data, click-listener and span-lookup methods read
     * this field directly, so they depend on initEvent having set it.
     */
    private Adapter                     adapter;

    @Override
    protected int setContentView() {
        return R.layout.lay_simple_ultimate_refresh_recycle_view;
    }

    @Override
    @CallSuper
    protected void initEvent(Bundle savedInstanceState) {
        initFlexibleBar();
        // buildEmptyView is the subclass hook; the progress-bar layout is installed only when that
        // hook leaves no empty view.
        buildEmptyView();
        if (getEmptyView() == null) {
            setEmptyView(R.layout.empty_progressbar);
        }
        setHasFixedSize(false);
        setLayoutManager(genLayoutManager());
        Adapter adapter = buildAdapter();
        // A null from buildAdapter falls back to SimpleRecyclerAdapter, which routes rendering to
        // this fragment's getViewType, getViewHolder, onCreateViewHolder and onBindViewHolder; the
        // cast is unchecked, so a subclass whose Adapter type is narrower than BZRecycleAdapter
        // has to return its own adapter.
        setAdapter(adapter == null ? (Adapter) new SimpleRecyclerAdapter(getContext()) : adapter);
        // The base initialisation runs last, when the list already has its empty view, layout
        // manager and adapter.
        super.initEvent(savedInstanceState);
    }

    @NonNull
    @Override
    public RecyclerView.LayoutManager genLayoutManager() {
        return new WrapContentLinearLayoutManager(getContext());
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Stores the adapter in the field and hands it to the view in one step, so getAdapter and
        // the view always refer to the same object.
        getUltimateRecycler().setAdapter(this.adapter = adapter);
    }

    /**
     * build子类的Adapter，子类可以覆盖此方法创建自己想要使用的Adapter
     */
    @Override
    public Adapter buildAdapter() {
        return null;
    }

    /**
     * 获取适配
     */
    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public final void showEmptyView() {
        getUltimateRecycler().showEmptyView();
    }

    @Override
    public void hideEmptyView() {
        getUltimateRecycler().hideEmptyView();
    }

    @Override
    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        getUltimateRecycler().setItemAnimator(animator);
    }

    @Override
    public RecyclerView.ItemAnimator getItemAnimator() {
        return getUltimateRecycler().getItemAnimator();
    }

    @Override
    public void setAnimAddDuration(long time) {
        getItemAnimator().setAddDuration(time);
    }

    @Override
    public void setAnimRemoveDuration(long time) {
        getItemAnimator().setRemoveDuration(time);
    }

    @Override
    public void setHasFixedSize(boolean fixed) {
        getUltimateRecycler().setHasFixedSize(fixed);
    }

    @Override
    public void addParallaxHeaderView(View headerView) {
        getUltimateRecycler().setParallaxHeader(headerView);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // For grid layouts the span lookup lets header and footer positions fill a whole row; with
        // spanCount 3, a header position returns 3 and each ordinary item returns 1, so three
        // items share a row.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            final int spanCount = gridManager.getSpanCount();
            // 头尾布局占满整行
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The field is read when the grid asks for a span, not when the lookup is
                    // created, so it sees whichever adapter is current; this is why initEvent may
                    // set the layout manager before the adapter.
                    return adapter.isHeaderOfFooter(position) ? spanCount : 1;
                }
            });
        }
        getUltimateRecycler().setLayoutManager(layoutManager);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return getUltimateRecycler().getLayoutManager();
    }

    @Override
    public RecyclerView getRecyclerView() {
        // Hands out the wrapper's inner RecyclerView field directly; addOnItemTouchListener
        // registers on it.
        return getUltimateRecycler().mRecyclerView;
    }

    /**
     * 获取UltimateRefreshRecyclerView控件
     */
    @Override
    public <UR extends UltimateRefreshRecyclerView> UR getUltimateRecycler() {
        // Lazy lookup of R.id.ultimate_recycler_view; the cached view is cast to whatever subtype
        // the caller asks for, so a mismatched request fails with ClassCastException at the
        // caller.
        if (ultimateRecycler == null) {
            ultimateRecycler = (UltimateRefreshRecyclerView) findViewById(R.id.ultimate_recycler_view);
        }
        return (UR) ultimateRecycler;
    }

    /**
     * 删除currentItemDecoration
     */
    @Override
    public void removeCurrentItemDecoration() {
        getUltimateRecycler().removeCurrentItemDecoration();
    }

    @Override
    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        getUltimateRecycler().addItemDecoration(decoration);
    }

    @Override
    public RecyclerView.ItemDecoration getCurrentItemDecoration() {
        return getUltimateRecycler().getCurrentItemDecoration();
    }

    @Override
    public List<RecyclerView.ItemDecoration> getItemDecorations() {
        return getUltimateRecycler().getItemDecorations();
    }

    @Override
    public void removeItemDecoration(RecyclerView.ItemDecoration decoration) {
        getUltimateRecycler().removeItemDecoration(decoration);
    }

    /**
     * 设置item的点击事件
     */
    @Override
    public void setOnItemClickListener(BZRecycleAdapter.OnItemClickListener<Data> listener) {
        // Uses the adapter field directly, so calling this before initEvent has set an adapter
        // throws NullPointerException; the same holds for the long-click and data methods below.
        adapter.setOnItemClickListener(listener);
    }

    /**
     * 设置item的长按事件
     */
    @Override
    public void setOnItemLongClickListener(BZRecycleAdapter.OnItemLongClickListener<Data> listener) {
        adapter.setOnItemLongClickListener(listener);
    }

    /**
     * 显示上拉加载更多view
     */
    @Override
    public void showOnLoadMore() {
        getUltimateRecycler().onLoadMore();
    }

    @Override
    public void setOnLoadMoreListener(UltimateRecyclerView.OnLoadMoreListener onLoadMoreListener) {
        getUltimateRecycler().setOnLoadMoreListener(onLoadMoreListener);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks onScrollListener) {
        getUltimateRecycler().setScrollViewCallbacks(onScrollListener);
    }

    @Override
    public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        getUltimateRecycler().addOnScrollListener(onScrollListener);
    }

    @Override
    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        getRecyclerView().addOnItemTouchListener(listener);
    }

    /**
     * 如果需要在初始化时设置，可以覆盖此方法
     */
    @Override
    public void buildEmptyView() {}

    @Override
    public final void setEmptyView(int layoutId) {
        getUltimateRecycler().setEmptyView(layoutId, UltimateRecyclerView.EMPTY_KEEP_HEADER);
    }

    /**
     * @see #setEmptyView(int)
     */
    @Override
    @Deprecated
    public final void setEmptyView(View view) {
        // Only logs an error and installs nothing, so empty views have to be given as a layout id.
        BZLogger.e("Use setEmptyView(int) method!");
    }

    @Override
    public View getEmptyView() {
        return getUltimateRecycler().getEmptyView();
    }

    /**
     * 设置头布局View
     */
    @Override
    public void addHeaderView(View headerView) {
        if (headerView != null) {
            // Null is ignored here, as in both addFooterView overloads and removeFooterView.
            getUltimateRecycler().setNormalHeader(headerView);
        }
    }

    /**
     * 设置尾布局View
     */
    @Override
    public void addFooterView(View footerView) {
        if (footerView != null) {
            getUltimateRecycler().addFooterView(footerView);
        }
    }

    public void addFooterView(int index, View view) {
        if (view != null) {
            getUltimateRecycler().addFooterView(index, view);
        }
    }

    @Override
    public void removeHeaderView(View headerView) {
        // The argument is not consulted: whatever custom header the adapter holds is cleared.
        getAdapter().setCustomHeaderView(null);
    }

    @Override
    public void removeFooterView(View footerView) {
        if (footerView != null) {
            getUltimateRecycler().removeFooterView(footerView);
        }
    }

    @Override
    public ArrayList<View> getHeaderViewList() {
        ArrayList<View> list = new ArrayList<>();
        // Builds a new one-element list on every call around the view's single header.
        list.add(getUltimateRecycler().getHeaderView());
        return list;
    }

    @Override
    public ArrayList<View> getFooterViewList() {
        return getUltimateRecycler().getFooterViewList();
    }

    @Override
    public void setBackgroundColor(int color) {
        getUltimateRecycler().setBackgroundColor(color);
    }

    @Override
    public void setListBackgroundColor(int color) {
        getUltimateRecycler().setRecylerViewBackgroundColor(color);
    }

    /**
     * 列表是否处于刷新状态
     */
    @Override
    public boolean isRefresh() {
        return getUltimateRecycler().isRefresh();
    }

    /**
     * 列表自动刷新
     */
    @Override
    public void autoRefresh() {
        // autoRefresh(true) starts the refresh state; onRefreshComplete stops it with the same
        // call and false.
        getUltimateRecycler().autoRefresh(true);
    }

    /**
     * 后台刷新
     */
    @Override
    public void backgroundRefresh() {
        // Guards against getUltimateRecycler returning null.
        if (getUltimateRecycler() != null) {
            getUltimateRecycler().backgroundRefresh();
        }
    }

    /**
     * 刷新是否有效
     */
    @Override
    public boolean isRefreshEnable() {
        return getUltimateRecycler().isRefreshEnable();
    }

    @Override
    public void setRefreshEnable(boolean isRefreshed) {
        getUltimateRecycler().setRefreshEnable(isRefreshed);
    }

    @Override
    public void onRefreshComplete() {
        getUltimateRecycler().autoRefresh(false);
    }

    @Override
    public void setOnRefreshListener(final OnRefreshListener listener) {
        // Adapts the framework's OnRefreshListener to SwipeRefreshLayout's callback; the captured
        // listener is not null-checked, so a null listener fails only when a refresh fires.
        getUltimateRecycler().setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    /**
     * 移除Adapter中的数据
     */
    @Override
    public void clearData() {
        adapter.clear();
    }

    /**
     * 插入单个数据
     */
    @Override
    public void insertData(Data data) {
        adapter.insert(data);
    }

    /**
     * 插入多个数据
     */
    @Override
    public void insertAllData(List<Data> dataList) {
        adapter.insertAll(dataList);
    }

    /**
     * 插入多个数据
     */
    @Override
    public void insertAllData(List<Data> dataList, boolean replace) {
        adapter.insertAll(dataList, replace);
    }

    /**
     * 删除某一项
     */
    @Override
    public void itemRemove(int position) {
        adapter.itemRemove(position);
    }

    /**
     * 修改某一项且数据后更新该项
     */
    @Override
    public void itemChange(int position, Data data) {
        adapter.itemChange(position, data);
    }

    @Override
    public void onConnComplete(String taskName, int taskId, Object... obj) {
        // Only ends the refresh when pull-to-refresh is both enabled and active; inserting the
        // data is left to the subclass, for example through insertDataCompat.
        if (isRefreshEnable() && isRefresh()) {
            onRefreshComplete();
        }
    }

    @Override
    public void onConnError(String taskName, int taskId, Object... obj) {
        // An error during a refresh stops the refresh and empties the list; any other error is
        // reported to the view as a failed load-more. The base class handling runs in both cases.
        if (isRefreshEnable() && isRefresh()) {
            onRefreshComplete();
            clearData();
        } else {
            getUltimateRecycler().onLoadMoreError(null);
        }
        super.onConnError(taskName, taskId, obj);
    }

    /**
     * 为方便统一处理onConnComplete
     *
     * @param data     解析的返回数据data
     * @param taskName 任务名
     * @param taskId   网络任务ID
     * @param obj      其他参数
     */
    protected void insertDataCompat(List<Data> data, String taskName, int taskId, Object[] obj) {
        // An empty result goes down the error path: during a refresh the list ends up cleared,
        // otherwise load-more shows its error.
        if (BZUtils.isCollectionEmpty(data)) {
            onConnError(taskName, taskId, obj);
        } else {
            // A refresh replaces the old contents: the refresh stops and existing items are
            // cleared before the new page is appended; outside a refresh the page is appended to
            // what is already shown.
            if (isRefresh()) {
                onRefreshComplete();
                clearData();
            }
            insertAllData(data);
        }
    }

    /**
     * By default every item gets view type 0; SimpleRecyclerAdapter calls this with the item at
     * that position.
     */
    protected int getViewType(int position, Data data) {
        return 0;
    }

    protected void onCreateViewHolder(BZRecycleHolder holder) {}

    protected BZRecycleHolder getViewHolder(ViewGroup parent, int viewType, BZRecycleAdapter<Data> adapter) {
        // The view type is inflated directly as a layout resource id and takes the parent's layout
        // params without being attached, so an override of getViewType used with this default must
        // return layout ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new BZRecycleHolder(view, adapter);
    }

    /**
     * Subclasses fill the holder for one item here; it is reached through
     * SimpleRecyclerAdapter.onBindViewHolder.
     */
    protected abstract void onBindViewHolder(Data data, BZRecycleHolder holder, int position);

    /**
     * 封装的Adapter
     */
    protected class SimpleRecyclerAdapter extends BZRecycleAdapter<Data> {

        public SimpleRecyclerAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getViewType(int position) {
            // Each override in this adapter forwards to the outer fragment; this one also looks up
            // the item at the position so subclasses can choose a type from the data.
            return BZRecyclerFrag.this.getViewType(position, getItem(position));
        }

        @NonNull
        @Override
        protected BZRecycleHolder getViewHolder(ViewGroup parent, int viewType, BZRecycleAdapter<Data> adapter) {
            return BZRecyclerFrag.this.getViewHolder(parent, viewType, adapter);
        }

        @Override
        protected int getItemViewResource(int position) {
            // The layout resource for each position comes from the fragment's getItemViewRes.
            return BZRecyclerFrag.this.getItemViewRes(position);
        }

        @Override
        protected void onCreateViewHolder(BZRecycleHolder holder) {
            BZRecyclerFrag.this.onCreateViewHolder(holder);
        }

        @Override
        protected void onBindViewHolder(Data data, BZRecycleHolder holder, int position) {
            BZRecyclerFrag.this.onBindViewHolder(data, holder, position);
        }
    }
}
