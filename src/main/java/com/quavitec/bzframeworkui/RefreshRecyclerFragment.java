/*
 * List screen built on an UltimateRefreshRecyclerView with pull-to-refresh, load-more and an empty
 * view. onViewCreated configures the view and installs an adapter before the base class may start
 * loading. The adapter is either the subclass's createAdapter result or a DefaultRecyclerAdapter
 * that calls back into the fragment for view types, item layouts and binding. Response hooks stop
 * the refresh indicator, and a failure during refresh clears the list. Most other methods are
 * alternative names that forward to one implementation.
 */
package com.quavitec.bzframeworkui;

import com.quavitec.bzframeworkcomponent.R;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.listview.Callback;
import com.quavitec.bzframeworkcomponent.recycleview.UltimateRefreshRecyclerView;
import com.quavitec.bzframeworkcomponent.recycleview.WrapContentLinearLayoutManager;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class RefreshRecyclerFragment<Adapter extends BZBaseAdapter2<Data>, Data> extends BaseRequestFragment
        implements UiHost<Adapter, Data> {

    /**
     * UltimateRefreshRecyclerView
     */
    private UltimateRefreshRecyclerView refreshRecyclerView;

    /**
     * Adapter
     */
    private Adapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.lay_simple_ultimate_refresh_recycle_view;
    }

    @CallSuper
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Order matters: the layout manager is set before the adapter, and both before
        // super.onViewCreated, which may call onLazyLoad.
        setupViews();
        onInitData();
        // An empty view from the layout is kept; only when there is none does the progress bar
        // layout stand in.
        if (getEmptyView2() == null)
            setEmptyView2(R.layout.empty_progressbar);
        setHasFixedSize2(false);
        setLayoutManager2(createLayoutManager());

        Adapter autoAdapter = createAdapter();
        if (autoAdapter == null) {
            // The default adapter is cast to Adapter unchecked, so a subclass whose Adapter is a
            // more specific type must override createAdapter.
            autoAdapter = (Adapter) new DefaultRecyclerAdapter(getContext());
        }
        setAdapter2(autoAdapter);
        setRefreshEnabled(isRefreshEnabled());
        super.onViewCreated(savedInstanceState);
    }

    @NonNull
    public RecyclerView.LayoutManager createLayoutManager() {
        // Override this to change the layout; a GridLayoutManager gets special handling in
        // setLayoutManager2.
        return new WrapContentLinearLayoutManager(getContext());
    }

    public void setAdapter2(Adapter adapter) {
        UltimateRefreshRecyclerView refreshRecyclerView = getRefreshRecyclerView();
        // The field is stored before the view gets the adapter, because the grid span lookup and
        // the data methods read it.
        this.adapter = adapter;
        refreshRecyclerView.setAdapter(adapter);
    }

    public Adapter getAdapter2() {
        return adapter;
    }

    public final void showEmptyView() {
        getRefreshRecyclerView().showEmptyView();
    }

    public void setHasFixedSize2(boolean hasFixedSize) {
        getRefreshRecyclerView().setHasFixedSize(hasFixedSize);
    }

    public void setLayoutManager2(RecyclerView.LayoutManager layout) {
        //GridLayoutManager
        if (layout instanceof GridLayoutManager) {
            // In a grid, positions the adapter marks special span the full row: with 3 spans a
            // special row takes 3 and each ordinary item 1. The lookup reads the adapter field
            // when called, so it follows later setAdapter2 calls.
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layout;
            final int spanCount = gridLayoutManager.getSpanCount();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter.isSpecialPosition(position) ? spanCount : 1;
                }
            });
        }
        getRefreshRecyclerView().setLayoutManager(layout);
    }

    public RecyclerView getRecyclerView() {
        return getRefreshRecyclerView().mRecyclerView;
    }

    public <UR extends UltimateRefreshRecyclerView> UR getRefreshRecyclerView() {
        // The findView result is cached after the first call. The generic return is an unchecked
        // cast, so a wrong UR fails at the caller.
        if (refreshRecyclerView == null)
            refreshRecyclerView = (UltimateRefreshRecyclerView) findView(R.id.ultimate_recycler_view);
        return (UR) refreshRecyclerView;
    }

    public void removeCurrentItemDecoration() {
        getRefreshRecyclerView().removeCurrentItemDecoration();
    }

    public void addItemDecoration2(RecyclerView.ItemDecoration itemDecoration) {
        getRefreshRecyclerView().addItemDecoration(itemDecoration);
    }

    public void setOnItemClickListener(BZBaseAdapter2.OnItemClickListener<Data> onItemClickListener) {
        // Requires an adapter already installed, so call it no earlier than onViewCreated.
        this.adapter.setOnItemClickListener(onItemClickListener);
    }

    public void setOnLoadMoreListener2(UltimateRecyclerView.OnLoadMoreListener onLoadMoreListener) {
        getRefreshRecyclerView().setOnLoadMoreListener(onLoadMoreListener);
    }

    public final void setEmptyView2(int resId) {
        // Keeps the header visible while the empty view shows.
        getRefreshRecyclerView().setEmptyView(resId, UltimateRecyclerView.EMPTY_KEEP_HEADER);
    }

    public void setEmptyView(int resId) {
        setEmptyView2(resId);
    }

    public void setEmptyLayout(int resId) {
        setEmptyView2(resId);
    }

    public void setEmptyView3(int resId) {
        setEmptyView2(resId);
    }

    public View getEmptyView2() {
        return getRefreshRecyclerView().getEmptyView();
    }

    public void setHeaderView(View view) {
        if (view != null) {
            getRefreshRecyclerView().setNormalHeader(view);
        }
    }

    public void addFooterView(View view) {
        if (view != null) {
            getRefreshRecyclerView().addFooterView(view);
        }
    }

    public ArrayList<View> getHeaderViews() {
        ArrayList<View> headerViews = new ArrayList<>();
        // Wraps the single normal header in a new list, so changes to the list do not reach the
        // view.
        headerViews.add(getRefreshRecyclerView().getHeaderView());
        return headerViews;
    }

    public ArrayList<View> getFooterViews() {
        return getRefreshRecyclerView().getFooterViewList();
    }

    /**
     * RecyclerView | emptyView背景色
     *
     * @param color 颜色
     */
    public void setBackgroundColor2(int color) {
        getRefreshRecyclerView().setBackgroundColor(color);
    }

    public void setBackgroundColor(int color) {
        setBackgroundColor2(color);
    }

    /**
     * RecyclerView背景色
     *
     * @param color 颜色
     */
    public void setRecyclerBackgroundColor(int color) {
        getRefreshRecyclerView().setRecylerViewBackgroundColor(color);
    }

    public boolean isRefreshInProgress() {
        return getRefreshRecyclerView().isRefreshing();
    }

    public void startRefresh() {
        if (getRefreshRecyclerView() != null) {
            getRefreshRecyclerView().startRefresh();
        }
    }

    public boolean canRefresh() {
        return getRefreshRecyclerView().isRefreshEnabled();
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        getRefreshRecyclerView().setRefreshEnable(refreshEnabled);
    }

    public void stopRefresh() {
        getRefreshRecyclerView().setRefreshingState(false);
    }

    public void setOnItemClickListener(Callback listener) {
        // Despite the name, this overload sets the pull-to-refresh callback; the empty array adds
        // no extra refresh listeners.
        getRefreshRecyclerView().setRefreshCallback(listener, new SwipeRefreshLayout.OnRefreshListener[0]);
    }

    public void clearData() {
        this.adapter.clearData();
    }

    public void resetList() {
        clearData();
    }

    public void setData(List<Data> data) {
        // The one-argument setData goes to the adapter's addData; the two-argument form goes to
        // its setData.
        this.adapter.addData(data);
    }

    public void setData(List<Data> data, boolean append) {
        this.adapter.setData(data, append);
    }

    public Adapter getAdapter() {
        return getAdapter2();
    }

    public View getEmptyView() {
        return getEmptyView2();
    }

    public View getEmptyLayoutView() {
        return getEmptyView2();
    }

    /**
     * Shows the empty view while the adapter holds no items, hides it otherwise (nothing before the
     * adapter is set).
     */
    public void updateEmptyView() {
        if (adapter == null) return;
        if (isDataEmpty()) {
            showEmptyView();
        } else {
            getRefreshRecyclerView().hideEmptyView();
        }
    }

    public void refreshEmptyView() {
        updateEmptyView();
    }

    public void applyEmptyView() {
        updateEmptyView();
    }

    public void initEmptyView() {
        updateEmptyView();
    }

    public boolean isDataEmpty() {
        return adapter == null || adapter.getAdapterItemCount() == 0;
    }

    /**
     * True while the coming data replaces the list (first load or pull-to-refresh) rather than
     * appending a further page.
     */
    public boolean isFirstPage() {
        // Example: with 20 items and no refresh running, the next page is appended; an empty list
        // or an active pull-to-refresh means the data replaces the list.
        return isDataEmpty() || getRefreshRecyclerView().isRefreshing();
    }

    public <UR extends UltimateRefreshRecyclerView> UR getListView() {
        return getRefreshRecyclerView();
    }

    public <UR extends UltimateRefreshRecyclerView> UR getRecyclerLayout() {
        return getRefreshRecyclerView();
    }

    public void addHeaderView(View view) {
        setHeaderView(view);
    }

    public void addListData(List<Data> data, boolean clear) {
        // The clear flag is passed on as setData's append argument.
        setData(data, clear);
    }

    public void setItemClickListener(BZBaseAdapter2.OnItemClickListener<Data> onItemClickListener) {
        setOnItemClickListener(onItemClickListener);
    }

    public void setOnLoadMoreListener(UltimateRecyclerView.OnLoadMoreListener onLoadMoreListener) {
        setOnLoadMoreListener2(onLoadMoreListener);
    }

    public void setLoadMoreListener(UltimateRecyclerView.OnLoadMoreListener onLoadMoreListener) {
        setOnLoadMoreListener2(onLoadMoreListener);
    }

    /**
     * Shows the load-more footer again (after the listener is set or a last page).
     */
    public void setupLoadMore() {
        getRefreshRecyclerView().reenableLoadmore();
    }

    /**
     * Load-more footer state: 0 ends load-more (no more pages), any other value (-1: initial)
     * shows the load-more footer.
     */
    public void setLoadMoreState(int state) {
        if (state == 0) {
            getRefreshRecyclerView().onLoadMoreFinished((String) null);
        } else {
            setupLoadMore();
        }
    }

    /**
     * Pull-to-refresh calls back refreshCallback.execute().
     */
    public void setRefreshCallback(Callback refreshCallback) {
        setOnItemClickListener(refreshCallback);
    }

    public void setCallback(Callback refreshCallback) {
        setRefreshCallback(refreshCallback);
    }

    public void setOnRefreshListener(Callback refreshCallback) {
        setRefreshCallback(refreshCallback);
    }

    /**
     * Shows the refresh indicator and calls the refresh callback.
     */
    public void autoRefresh() {
        getRefreshRecyclerView().autoRefresh(true);
    }

    public void refresh() {
        autoRefresh();
    }

    @Override
    public void handleResponse(String response, int dialogShowConfig, Object... tags) {
        // Only stops the refresh indicator. It does not call super, so onApiResult, onResponse and
        // onComplete are not reached from here.
        if (canRefresh() && isRefreshInProgress()) {
            stopRefresh();
        }
    }

    @Override
    public void handleFailure(String response, int dialogShowConfig, Object... tags) {
        // A failed refresh ends with an empty list. A failed page load, or any failure while
        // refresh is off, ends the load-more footer instead. super then shows any error toast and
        // calls onFailure.
        if (canRefresh() && isRefreshInProgress()) {
            stopRefresh();
            clearData();
        } else {
            getRefreshRecyclerView().onLoadMoreFinished((String) null);
        }
        super.handleFailure(response, dialogShowConfig, tags);
    }

    public Adapter createAdapter() {
        return null;
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        // getItemLayoutRes, getItemLayoutId and getItemLayout form a chain that ends at 0;
        // override any one of them.
        return getItemLayoutId(viewType);
    }

    /**
     * Item layout of the default adapter; screens that build their own adapter need none.
     */
    public int getItemLayoutId(int viewType) {
        return getItemLayout(viewType);
    }

    public int getItemLayout(int viewType) {
        return 0;
    }

    protected void onViewHolderCreated(BZViewHolder holder) {

    }

    // Hooks of list screens: a page has been loaded, an item may be tapped, a divider is drawn
    // above the item.
    public void onLoadComplete() {
    }

    public boolean isItemClickable(int adapterPosition) {
        return true;
    }

    protected boolean showDivider(int position) {
        return true;
    }

    /**
     * Largest number of rows the list shows; -1 (the default) shows all.
     */
    public void setItemCountLimit(int limit) {
        itemCountLimit = limit;
    }

    private int itemCountLimit = -1;

    // Item binding; screens override one of the names.
    protected void bindViewHolder(Data item, BZViewHolder holder, int position) {
        // Binding chain: bindViewHolder, convert2, bindItem, convert and bindCommentItem each
        // forward to the next, so overriding one without super skips those after it.
        convert2(item, holder, position);
    }

    protected void convert2(Data item, BZViewHolder holder, int position) {
        bindItem(item, holder, position);
    }

    protected void bindItem(Data item, BZViewHolder holder, int position) {
        convert(item, holder, position);
    }

    protected void convert(Data item, BZViewHolder holder, int position) {
        bindCommentItem(item, holder, position);
    }

    protected void bindCommentItem(Data item, BZViewHolder holder, int position) {
    }

    protected int getViewType(int position, Data data) {
        // The default view type is 0 for every position.
        return getItemViewType(position);
    }

    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * 简单初始化数据，方便子类重写
     */
    public void onInitData() {

    }

    protected BZViewHolder createItemView(ViewGroup parent, int itemLayoutId, BZBaseAdapter2<Data> adapter) {
        // Inflates with attachToRoot false so the item view is not added to the parent here;
        // RecyclerView attaches it itself.
        return new BZViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false), adapter);
    }

    /**
     * Default adapter that hands every decision to the fragment: view type, holder creation, item
     * layout, holder setup and binding.
     */
    protected class DefaultRecyclerAdapter extends BZBaseAdapter2<Data> {

        public DefaultRecyclerAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        protected int getDefaultItemViewType(int position) {
            // getItem2 supplies the item, so getViewType can decide from the data as well as the
            // position.
            return RefreshRecyclerFragment.this.getViewType(position, getItem2(position));
        }

        @NonNull
        @Override
        protected BZViewHolder createItemHolder(ViewGroup parent, int viewType, BZBaseAdapter2<Data> adapter) {
            return RefreshRecyclerFragment.this.createItemView(parent, viewType, adapter);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return RefreshRecyclerFragment.this.getItemLayoutRes(viewType);
        }

        @Override
        protected void onItemHolderCreated(BZViewHolder holder) {
            RefreshRecyclerFragment.this.onViewHolderCreated(holder);
        }

        @Override
        protected void convert2(Data item, BZViewHolder holder, int position) {
            // Enters the fragment's binding chain at bindViewHolder.
            RefreshRecyclerFragment.this.bindViewHolder(item, holder, position);
        }
    }

}
