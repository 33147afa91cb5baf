/*
 * Base list fragment built around an UltimateRefreshRecyclerView. Nearly every RecyclerFragImp
 * method forwards to that widget or to the adapter in mAdapter, so subclasses drive the list
 * through the fragment instead of the widget. initEvent sets up the list before calling
 * super.initEvent: first the empty view, then the layout manager, then the adapter. When no
 * adapter is supplied, it falls back to SimpleRecyclerAdapter, which hands view types, holders and
 * binding back to the fragment's overridable hooks. Network results come back through
 * handleResponse, handleFailure and insertDataCompat. These end a pull-to-refresh and then replace
 * rows, append rows or report a failure.
 */
package com.yc.ycshop.mvp;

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
import com.quavitec.bzframeworkui.RecyclerFragImp;
import com.yc.ycshop.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerFrag<P extends IPresenter, Adapter extends BZRecycleAdapter<Data>, Data>
        extends BaseMvpFragment <P>implements RecyclerFragImp<Adapter, Data> {
    private Adapter                mAdapter;
    private UltimateRefreshRecyclerView mRv;

    @Override protected int setContentView() {
        return R.layout.lay_simple_ultimate_refresh_recycle_view;
    }

    /**
     * buildEmptyView lets a subclass set its own empty view. If it sets none, the
     * empty_progressbar layout is installed, so the list is never left without an empty view.
     */
    @CallSuper
    @Override protected void initEvent(Bundle savedInstanceState) {
        initFlexibleBar();
        buildEmptyView();
        if (getEmptyView() == null) {
            setEmptyView(R.layout.empty_progressbar);
        }

        setHasFixedSize(false);
        setLayoutManager(genLayoutManager());
        // A null from buildAdapter (the default) selects SimpleRecyclerAdapter, which routes rows
        // to getItemViewRes, onBindViewHolder and the hooks below. The cast is unchecked, so a
        // subclass declaring a different Adapter type must override buildAdapter.
        Adapter adapter = buildAdapter();
        if(adapter == null)
            adapter = (Adapter) new SimpleRecyclerAdapter(getContext());
        setAdapter(adapter);
        // super.initEvent runs only after the layout manager and adapter are installed, so
        // anything it starts can already use them.
        super.initEvent(savedInstanceState);
    }

    @NonNull
    @Override public RecyclerView.LayoutManager genLayoutManager() {
        return new WrapContentLinearLayoutManager(getContext());
    }

    /**
     * Keeps the adapter in mAdapter as well as installing it on the widget. clearData, the insert
     * methods and the click-listener setters read that field, so they need this to have run first.
     */
    @Override public void setAdapter(Adapter adapter) {
        getUltimateRecycler().setAdapter(mAdapter = adapter);
    }

    @Override public Adapter buildAdapter() {
        return null;
    }

    @Override public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Final, like setEmptyView(int), so every empty-view change goes through the widget.
     */
    @Override public final void showEmptyView() {
        getUltimateRecycler().showEmptyView();
    }

    @Override public void hideEmptyView() {
        getUltimateRecycler().hideEmptyView();
    }

    @Override public void setItemAnimator(RecyclerView.ItemAnimator itemAnimator) {
        getUltimateRecycler().setItemAnimator(itemAnimator);
    }

    @Override public RecyclerView.ItemAnimator getItemAnimator() {
        return getUltimateRecycler().getItemAnimator();
    }

    @Override public void setAnimAddDuration(long duration) {
        getItemAnimator().setAddDuration(duration);
    }

    @Override public void setAnimRemoveDuration(long duration) {
        getItemAnimator().setRemoveDuration(duration);
    }

    @Override public void setHasFixedSize(boolean hasFixedSize) {
        getUltimateRecycler().setHasFixedSize(hasFixedSize);
    }

    @Override public void addParallaxHeaderView(View vh) {
        getUltimateRecycler().setParallaxHeader(vh);
    }

    @SuppressWarnings("unchecked")
    @Override public void setLayoutManager(final RecyclerView.LayoutManager layoutManager) {
        // For grids, header and footer positions span the full row while ordinary items take one
        // cell. Example: with spanCount 3, a header at position 0 gets 3 and each item gets 1. The
        // lookup reads mAdapter only when the grid lays out, so it can be installed before the
        // adapter, as initEvent does.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager)layoutManager;
            final int               spanCount         = gridLayoutManager.getSpanCount();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override public int getSpanSize(int position) {
                    return mAdapter.isHeaderOfFooter(position) ? spanCount : 1;
                }
            });
        }
        getUltimateRecycler().setLayoutManager(layoutManager);
    }

    @Override public RecyclerView.LayoutManager getLayoutManager() {
        return getUltimateRecycler().getLayoutManager();
    }

    @Override public RecyclerView getRecyclerView() {
        return getUltimateRecycler().mRecyclerView;
    }

    /**
     * Finds the widget once and caches it in mRv. The generic return type lets callers receive a
     * subclass without casting, but a UR that does not match the real view fails with
     * ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    @Override public <UR extends UltimateRefreshRecyclerView> UR getUltimateRecycler() {
        if (mRv == null)
            mRv = (UltimateRefreshRecyclerView) findViewById(R.id.ultimate_recycler_view);
        return (UR) mRv;
    }
    
    public void onLoadMoreOver(String content) {
    }

    @Override public void removeCurrentItemDecoration() {
        getUltimateRecycler().removeCurrentItemDecoration();
    }

    @Override public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        getUltimateRecycler().addItemDecoration(decor);
    }

    @Override public RecyclerView.ItemDecoration getCurrentItemDecoration() {
        return getUltimateRecycler().getCurrentItemDecoration();
    }

    @Override public List<RecyclerView.ItemDecoration> getItemDecorations() {
        return getUltimateRecycler().getItemDecorations();
    }

    @Override public void removeItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        getUltimateRecycler().removeItemDecoration(itemDecoration);
    }

    @Override public void setOnItemClickListener(BZRecycleAdapter.OnItemClickListener<Data> listener) {
        mAdapter.setOnItemClickListener(listener);
    }

    @Override public void setOnItemLongClickListener(BZRecycleAdapter.OnItemLongClickListener<Data> listener) {
        mAdapter.setOnItemLongClickListener(listener);
    }

    @Override public void showOnLoadMore() {
        getUltimateRecycler().onLoadMore();
    }

    @Override public void setOnLoadMoreListener(UltimateRecyclerView.OnLoadMoreListener onLoadMoreListener) {
        getUltimateRecycler().setOnLoadMoreListener(onLoadMoreListener);
    }

    @Override public void setScrollViewCallbacks(ObservableScrollViewCallbacks scrollViewCallbacks) {
        getUltimateRecycler().setScrollViewCallbacks(scrollViewCallbacks);
    }

    @Override public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        getUltimateRecycler().addOnScrollListener(listener);
    }

    @Override public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        getRecyclerView().addOnItemTouchListener(listener);
    }

    @Override public void buildEmptyView() {
    }

    /**
     * Empty views are accepted only as layout ids and are passed on with
     * UltimateRecyclerView.EMPTY_KEEP_HEADER.
     */
    @Override public final void setEmptyView(int id) {
        getUltimateRecycler().setEmptyView(id, UltimateRecyclerView.EMPTY_KEEP_HEADER);
    }

    /**
     * The given view is ignored; only an error pointing to setEmptyView(int) is logged.
     */
    @Deprecated @Override public final void setEmptyView(View emptyView) {
        BZLogger.e("Use setEmptyView(int) method!");
    }

    @Override public View getEmptyView() {
        return getUltimateRecycler().getEmptyView();
    }

    @Override public void addHeaderView(View v) {
        if (v != null)
            getUltimateRecycler().setNormalHeader(v);
    }

    @Override public void addFooterView(View v) {
        if (v != null)
            getUltimateRecycler().addFooterView(v);
    }

    public void addFooterView(int index, View v) {
        if (v != null)
            getUltimateRecycler().addFooterView(index, v);
    }

    /**
     * Clears the adapter's custom header; the argument v is not consulted.
     */
    @Override public void removeHeaderView(View v) {
        getAdapter().setCustomHeaderView(null);
    }

    @Override public void removeFooterView(View v) {
        if (v != null)
            getUltimateRecycler().removeFooterView(v);
    }

    /**
     * The widget exposes one header, so the returned list always holds exactly one entry, whatever
     * getHeaderView returns.
     */
    @Override public ArrayList<View> getHeaderViewList() {
        ArrayList<View> headerList = new ArrayList<>();
        headerList.add(getUltimateRecycler().getHeaderView());
        return headerList;
    }

    @Override public ArrayList<View> getFooterViewList() {
        return getUltimateRecycler().getFooterViewList();
    }

    @Override public void setBackgroundColor(int color) {
        getUltimateRecycler().setBackgroundColor(color);
    }

    @Override public void setListBackgroundColor(int color) {
        getUltimateRecycler().setRecylerViewBackgroundColor(color);
    }

    @Override public boolean isRefresh() {
        return getUltimateRecycler().isRefresh();
    }

    @Override public void autoRefresh() {
        getUltimateRecycler().autoRefresh(true);
    }

    @Override public void backgroundRefresh() {
        if (getUltimateRecycler() != null)
            getUltimateRecycler().backgroundRefresh();
    }

    @Override public boolean isRefreshEnable() {
        return getUltimateRecycler().isRefreshEnable();
    }

    @Override public void setRefreshEnable(boolean enabled) {
        getUltimateRecycler().setRefreshEnable(enabled);
    }

    /**
     * Ends the refresh animation by switching auto-refresh off on the widget.
     */
    @Override public void onRefreshComplete() {
        getUltimateRecycler().autoRefresh(false);
    }

    @Override public void setOnRefreshListener(final OnRefreshListener listener) {
        getUltimateRecycler().setDefaultOnRefreshListener(listener);
    }

    @Override public void clearData() {
        mAdapter.clear();
    }

    @Override public void insertData(Data data) {
        mAdapter.insert(data);
    }

    @Override public void insertAllData(List<Data> data) {
        mAdapter.insertAll(data);
    }

    @Override public void insertAllData(List<Data> data, boolean isClean) {
        mAdapter.insertAll(data, isClean);
    }

    @Override public void itemRemove(int position) {
        mAdapter.itemRemove(position);
    }

    @Override public void itemChange(int position, Data data) {
        mAdapter.itemChange(position, data);
    }

    /**
     * Only ends a running pull-to-refresh; inserting the received data is left to subclasses.
     */
    @Override public void handleResponse(String result, int flag, Object... tag) {
        if (isRefreshEnable() && isRefresh()) {
            onRefreshComplete();
        }
    }

    /**
     * A failure during a refresh ends the spinner and empties the list. Any other failure is
     * treated as a failed load-more, and the widget is told to show its load-more error with no
     * message. In both cases the failure is then passed to the superclass.
     */
    @Override public void handleFailure(String result, int flag, Object... tag) {
        if (isRefreshEnable() && isRefresh()) {
            onRefreshComplete();
            clearData();
        } else {
            UltimateRefreshRecyclerView ultimateRefreshRecyclerView=getUltimateRecycler();
            ultimateRefreshRecyclerView.onLoadMoreError(null);
        }
        super.handleFailure(result, flag, tag);
    }

    /**
     * A page that BZUtils.isCollectionEmpty reports as empty is routed to handleFailure with the
     * same content, status code and args. A non-empty page replaces the list while a refresh is
     * running and is appended otherwise. Example: with 20 rows shown, a load-more returning 10
     * gives 30, while a refresh returning 10 gives 10.
     */
    protected void insertDataCompat(List<Data> list, String content, int statusCode, Object[] args) {
        if (BZUtils.isCollectionEmpty(list)) {
            handleFailure(content, statusCode, args);
            return;
        } else {
            if (isRefresh()) {
                onRefreshComplete();
                clearData();
            }
            insertAllData(list);
        }
    }

    /**
     * Binds one item into its holder; SimpleRecyclerAdapter calls this for every row it shows.
     */
    protected abstract void onBindViewHolder(Data data, BZRecycleHolder holder, int position);

    /**
     * By default every row gets view type 0, so a single item layout is used unless this is
     * overridden.
     */
    protected int getViewType(int i, Data data) {
        return 0;
    }

    protected void onCreateViewHolder(BZRecycleHolder holder) {
    }

    /**
     * Inflates the item layout without attaching it to parent, as RecyclerView expects. Override
     * this to return a holder subclass.
     */
    protected BZRecycleHolder getViewHolder(ViewGroup parent, int itemViewResource, BZRecycleAdapter<Data> adapter) {
        return new BZRecycleHolder(LayoutInflater.from(parent.getContext()).inflate(itemViewResource, parent, false), adapter);
    }

    /**
     * The adapter used when buildAdapter returns null. Each override forwards to the fragment
     * method of the same role, so a subclass customises rows by overriding fragment methods rather
     * than writing an adapter. getItemViewRes supplies the layout resource for each view type.
     */
    protected class SimpleRecyclerAdapter extends BZRecycleAdapter<Data> {
        public SimpleRecyclerAdapter(Context context) {
            super(context);
        }

        @Override protected int getViewType(int position) {
            return BaseRecyclerFrag.this.getViewType(position, getItem(position));
        }

        @NonNull @Override
        protected BZRecycleHolder getViewHolder(ViewGroup parent, int itemViewResource, BZRecycleAdapter<Data> adapter) {
            return BaseRecyclerFrag.this.getViewHolder(parent, itemViewResource, adapter);
        }

        @Override protected int getItemViewResource(final int viewType) {
            return BaseRecyclerFrag.this.getItemViewRes(viewType);
        }

        @Override protected void onCreateViewHolder(BZRecycleHolder holder) {
            BaseRecyclerFrag.this.onCreateViewHolder(holder);
        }

        @Override protected void onBindViewHolder(Data data, BZRecycleHolder holder, int position) {
            BaseRecyclerFrag.this.onBindViewHolder(data, holder, position);
        }
    }
}
