/*
 * List screen with sticky section headers, pull-to-refresh and load-more on a
 * ReloadStickyHeaderListView. onViewCreated installs either the subclass's adapter or a
 * StickyListAdapter whose header ids, layouts and binding call back into the fragment, then lets
 * the base class start loading. The response hooks stop the refresh indicator, and a failure
 * during refresh empties the list. Item and header binding pass through chains of overridable
 * names.
 */
package com.quavitec.bzframeworkui;

import com.quavitec.bzframeworkcomponent.R;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quavitec.bzframeworkcomponent.listview.Callback;
import com.quavitec.bzframeworkcomponent.listview.ReloadStickyHeaderListView;
import com.quavitec.bzframeworkcomponent.listview.adapter.StickyHeaderAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 带吸顶头部、可刷新的列表Fragment
 */
public abstract class StickyListFragment<Adapter extends StickyHeaderAdapter<Data>, Data> extends BaseRequestFragment
        implements UiHost<Adapter, Data> {

    /**
     * 自定义ListView，支持刷新与加载更多
     */
    private ReloadStickyHeaderListView listView;

    /**
     * Adapter
     */
    private Adapter adapter;

    /**
     * 获取Fragment的布局
     */
    @Override
    public int getLayoutResId() {
        return R.layout.lay_simple_reload_stickyheaderlistview;
    }

    @Override
    public void initListView() {
        // listView stays null until this runs, and every list method here uses the field directly.
        listView = (ReloadStickyHeaderListView) findView(R.id.ultimate_abs_list_view);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        setupViews();
        onInitData();
        // Adapter setup comes before super.onViewCreated, which may call onLazyLoad.
        Adapter autoAdapter = createAdapter();
        if (null == autoAdapter) {
            // The no-argument getItemLayoutId, which gives the header layout and is 0 by default,
            // goes to the adapter's constructor; per-item layouts come from getItemLayoutRes.
            setAdapter3((Adapter) new StickyListAdapter(getContext(), getItemLayoutId()));
        } else {
            setAdapter3(autoAdapter);
        }
        super.onViewCreated(savedInstanceState);
    }

    /**
     * 加载更多
     */
    public void setOnLoadMoreListener3(ReloadStickyHeaderListView.OnLoadMoreListener onLoadMoreListener) {
        listView.setOnLoadMoreListener(onLoadMoreListener);
    }

    /**
     * 设置Adapter
     */
    public void setAdapter3(Adapter adapter) {
        ReloadStickyHeaderListView stickyHeaderListView = listView;
        this.adapter = adapter;
        stickyHeaderListView.setAdapter(adapter);
    }

    /**
     * 获取适配
     */
    public Adapter getAdapter() {
        return this.adapter;
    }

    /**
     * 获取StickyHeaderListView
     */
    public <HLV extends StickyListHeadersListView> HLV getStickyHeaderListView2() {
        // Unchecked cast: the caller's choice of type is not checked here.
        return (HLV) getReloadListView().getStickyHeaderListView();
    }

    /**
     * 获取自定义ListView
     */
    public <RHLV extends ReloadStickyHeaderListView> RHLV getReloadListView() {
        return (RHLV) listView;
    }

    /**
     * 设置EmptyView
     */
    public void setEmptyView3(int emptyViewId) {
        listView.setEmptyView(emptyViewId);
    }

    /**
     * 获取EmptyView
     */
    public View getEmptyView3() {
        return listView.getEmptyView();
    }

    /**
     * 整个布局背景
     */
    public void setBackgroundColor3(int color) {
        listView.setBackgroundColor(color);
    }

    /**
     * ListView背景色
     *
     * @param color 颜色
     */
    public void setListBackgroundColor(int color) {
        getStickyHeaderListView2().setBackgroundColor(color);
    }

    public boolean isRefreshing() {
        return listView.isRefreshing();
    }

    public void startRefreshing() {
        listView.refresh();
    }

    public void stopRefresh() {
        listView.stopRefresh();
    }

    public void loadMoreComplete() {
        listView.loadMoreComplete();
    }

    public void loadMoreNoData() {
        listView.loadMoreNoData();
    }

    public void resetFooter() {
        listView.setLoadItemState(false);
    }

    public void setInertiaLoadEnabled(boolean enabled) {
        listView.setCanInertiaLoad(enabled);
    }

    /**
     * 设置下拉刷新
     *
     * @param refreshCallback 回调
     */
    public void setOnRefreshListener(Callback refreshCallback) {
        listView.setRefreshCallback(refreshCallback);
    }

    public void clearAdapter() {
        adapter.clear2();
    }

    /**
     * 设置数据
     *
     * @param objects 数据
     */
    public void setData(List<Data> objects) {
        setData(objects, false);
    }

    public void setData(List<Data> objects, boolean append) {
        // setData passes false and addData passes true as the adapter's append flag.
        adapter.addItems(objects, append);
    }

    /**
     * Appends data to the list.
     */
    public void addData(List<Data> objects) {
        setData(objects, true);
    }

    public void stopRefreshing() {
        stopRefresh();
    }

    @Override
    public void handleResponse(String response, int dialogShowConfig, Object... tags) {
        // Only stops refreshing. It does not call super, so onApiResult and the later success
        // hooks are not reached from here.
        if (listView.isRefreshing()) {
            stopRefresh();
        }
    }

    @Override
    public void handleFailure(String response, int dialogShowConfig, Object... tags) {
        // A failed refresh empties the list. It does not call super, so this path shows no msg
        // toast and calls no onFailure.
        if (isRefreshing()) {
            stopRefresh();
            clearAdapter();
        }
    }

    /**
     * The sticky header's layout (the StickyListAdapter's layoutId).
     */
    protected int getItemLayoutId() {
        // The no-argument form gives the header layout, unlike getItemLayoutId(int), which gives
        // an item layout.
        return getHeaderLayoutId();
    }

    protected int getHeaderLayoutId() {
        return 0;
    }

    /**
     * Items with equal ids share one sticky header.
     */
    protected long getItemId(Data data, int adapterPosition) {
        // The default id of 0 for every item puts the whole list under one header.
        return getHeaderId(data, adapterPosition);
    }

    protected long getHeaderId(Data data, int position) {
        return 0;
    }

    // Item and header binding; screens override one of the names.
    protected void bindItem(Data data, ViewHolderApi holder, int position) {
        // Binding chain: bindItem, bindGoodsItem, bindItemView, bindListItem and convert each
        // forward to the next, so overriding one without super skips the rest.
        bindGoodsItem(data, holder, position);
    }

    protected void bindGoodsItem(Data data, ViewHolderApi holder, int position) {
        bindItemView(data, holder, position);
    }

    protected void bindItemView(Data data, ViewHolderApi holder, int position) {
        bindListItem(data, holder, position);
    }

    protected void bindListItem(Data data, ViewHolderApi holder, int position) {
        convert(data, holder, position);
    }

    protected void convert(Data data, ViewHolderApi holder, int position) {
    }

    protected void bindHeader(Data data, ViewHolderApi holder, int position) {
        // Header binding forwards once, to bindHeaderItem.
        bindHeaderItem(data, holder, position);
    }

    protected void bindHeaderItem(Data data, ViewHolderApi holder, int position) {
    }

    public Adapter createAdapter() {
        return null;
    }

    @Override
    public int getItemLayoutRes(int position) {
        // Item layout chain: getItemLayoutRes, getItemLayoutId(int), getItemLayout and
        // getListItemLayoutId, ending at 0.
        return getItemLayoutId(position);
    }

    /**
     * Item layout at position.
     */
    public int getItemLayoutId(int position) {
        return getItemLayout(position);
    }

    public int getItemLayout(int position) {
        return getListItemLayoutId(position);
    }

    public int getListItemLayoutId(int position) {
        return 0;
    }

    public void onInitData() {

    }

    /**
     * Adapter that takes header ids, per-position layouts, and header and item binding from the
     * fragment.
     */
    protected class StickyListAdapter extends StickyHeaderAdapter<Data> {

        public StickyListAdapter(Context context, int resLayoutID) {
            super(context, resLayoutID);
        }

        @Override
        protected void bindHeader(Data data, ViewHolderApi holder, int position) {
            StickyListFragment.this.bindHeader(data, holder, position);
        }

        @Override
        protected long headerIdOf(Data data, int position) {
            // Header grouping uses the fragment's getItemId, which defaults to getHeaderId.
            return StickyListFragment.this.getItemId(data, position);
        }

        @Override
        protected int getLayoutId(int position) {
            return StickyListFragment.this.getItemLayoutRes(position);
        }

        @Override
        protected void bindView(Data data, ViewHolderApi holder, int position, int parentPosition) {
            // parentPosition is not passed on, so binding sees only position.
            StickyListFragment.this.bindItem(data, holder, position);
        }
    }
}
