/*
 * Shows a refreshable list whose rows sit under sticky headers, using the
 * StickyListHeadersListView inside a ReloadStickyHeaderListView, and adds load-more at the bottom.
 * initView finds the reload view, and initEvent installs either the subclass's adapter or a
 * SimpleListAdapter that forwards to the abstract convert hooks. The other methods pass their work
 * to the view or the adapter. Load-more has its own listener and its own completion calls,
 * separate from refresh. A completed network request ends an active refresh, and a refresh error
 * also clears the rows.
 */
package com.quavitec.bzframeworkui;

import com.quavitec.bzframeworkcomponent.R;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.listview.ReloadStickyHeaderListView;
import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;
import com.quavitec.bzframeworkcomponent.listview.adapter.StickyHeaderListAdapter;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public abstract class BZStickyHeaderListFrag<Adapter extends StickyHeaderListAdapter<Data>, Data> extends BZNetFrag implements AbsStickyHeaderListViewFragImp<Adapter, Data> {
    /**
     * Found in initView; every delegate here needs it set first.
     */
    private ReloadStickyHeaderListView reloadListView;
    /**
     * The bound adapter. It stays null until initEvent calls setAdapter, so the data methods must
     * wait until then.
     */
    private Adapter adapter;

    @Override
    public int setContentView() {
        return R.layout.lay_simple_reload_stickyheaderlistview;
    }

    @Override
    public void initView() {
        reloadListView = (ReloadStickyHeaderListView) findViewById(R.id.ultimate_abs_list_view);
    }

    @Override
    public void initEvent(Bundle state) {
        // buildEmptyView runs before the adapter is bound, and super.initEvent runs only after it
        // is bound.
        initFlexibleBar();
        buildEmptyView();
        Adapter a = buildAdapter();
        // When buildAdapter returns null, SimpleListAdapter is built with the header layout from
        // getHeaderItemViewRes.
        setAdapter((Adapter) (a == null ? new SimpleListAdapter(getContext(), getHeaderItemViewRes()) : a));
        super.initEvent(state);
    }

    /**
     * Load-more uses its own listener; the outcome of a load is reported with onLoadMoreComplete,
     * onLoadMoreOver or onLoadMoreError.
     */
    public void setOnLoadMoreListener(ReloadStickyHeaderListView.OnLoadMoreListener listener) {
        reloadListView.setOnLoadMoreListener(listener);
    }

    @Override
    public Adapter buildAdapter() {
        return null;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        reloadListView.setAdapter(this.adapter);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public <HLV extends StickyListHeadersListView> HLV getStickyHeaderListView() {
        // Goes through getReloadStickyHeaderListView rather than the field, so overriding that
        // method also changes which inner list is returned. The caller-chosen HLV cast fails with
        // ClassCastException on a mismatch.
        return (HLV) getReloadStickyHeaderListView().getStickyHeaderListView();
    }

    @Override
    public <RHLV extends ReloadStickyHeaderListView> RHLV getReloadStickyHeaderListView() {
        return (RHLV) reloadListView;
    }

    @Override
    public void buildEmptyView() {
    }

    @Override
    public void setEmptyView(int resId) {
        reloadListView.setEmptyView(resId);
    }

    @Override
    public void setEmptyView(View view) {
        reloadListView.setEmptyView(view);
    }

    @Override
    public View getEmptyView() {
        return reloadListView.getEmptyView();
    }

    @Override
    public void addHeaderView(View header) {
        reloadListView.addHeaderView(header);
    }

    @Override
    public void addParallaxHeaderView(View paralaxHeaderView) {
        reloadListView.addParallaxView(paralaxHeaderView);
    }

    @Override
    public void addFooterView(View bottom) {
        reloadListView.addFooterView(bottom);
    }

    @Override
    public void removeHeaderView(View view) {
        reloadListView.removeHeaderView(view);
    }

    @Override
    public void removeFooterView(View view) {
        reloadListView.removeFooterView(view);
    }

    @Override
    public ArrayList<View> getHeaderViewList() {
        return reloadListView.getHeaderViewList();
    }

    @Override
    public ArrayList<View> getFooterViewList() {
        return reloadListView.getFooterViewList();
    }

    @Override
    public void setBackgroundColor(int color) {
        reloadListView.setBackgroundColor(color);
    }

    @Override
    public void setListBackgroundColor(int color) {
        getStickyHeaderListView().setBackgroundColor(color);
    }

    @Override
    public boolean isRefresh() {
        return reloadListView.isRefresh();
    }

    @Override
    public void autoRefresh() {
        reloadListView.autoRefresh();
    }

    @Override
    public void backgroundRefresh() {
        reloadListView.backgroundRefresh();
    }

    @Override
    public boolean isRefreshEnable() {
        return reloadListView.isRefreshEnable();
    }

    @Override
    public void setRefreshEnable(boolean enable) {
        reloadListView.setRefreshEnable(enable);
    }

    @Override
    public void onRefreshComplete() {
        reloadListView.onRefreshComplete();
    }

    public void onLoadMoreComplete() {
        reloadListView.onLoadMoreComplete();
    }

    public void onLoadMoreOver() {
        reloadListView.onLoadMoreOver();
    }

    public void onLoadMoreError() {
        reloadListView.onLoadMoreError();
    }

    public void setCanInertiaLoad(boolean load) {
        reloadListView.setCanInertiaLoad(load);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        reloadListView.addOnRefreshListener(refreshListener);
    }

    @Override
    public void clearData() {
        adapter.clear();
    }

    @Override
    public void insertData(Data pojo) {
        adapter.addData(pojo);
    }

    @Override
    public void insertAllData(List<Data> pojos) {
        // Appends: forwards clear=false, so the current rows are kept.
        insertAllData(pojos, false);
    }

    @Override
    public void insertAllData(List<Data> pojos, boolean clear) {
        adapter.addAllData(pojos, clear);

    }

    @Override
    public void itemRemove(int position) {
        adapter.itemRemove(position);
    }

    @Override
    public void itemChange(int arg2, Data t) {
        adapter.itemChange(arg2, t);
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        reloadListView.setOnItemClickListener(listener);
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        reloadListView.setOnItemLongClickListener(listener);
    }

    @Override
    public void setOnHeaderItemClickListener(StickyListHeadersListView.OnHeaderClickListener onHeaderClickListener) {
        reloadListView.setOnHeaderClickListener(onHeaderClickListener);
    }

    @Override
    public void onConnComplete(String log_tag, int request_code, Object... extra) {
        // Ends the refresh indicator only if a refresh is running; other completed requests leave
        // the list alone.
        if (reloadListView.isRefresh()) onRefreshComplete();
    }

    @Override
    public void onConnError(String log_tag, int request_code, Object... extra) {
        // A failed refresh stops the indicator and clears all rows, so stale data is not shown.
        // Errors outside a refresh keep the rows.
        if (isRefresh()) {
            onRefreshComplete();
            clearData();
        }
    }

    /**
     * Fallback adapter that maps the StickyHeaderListAdapter callbacks onto the fragment's
     * convertHeaderItem, genHeaderId, getItemViewRes and convertItem.
     */
    protected class SimpleListAdapter extends StickyHeaderListAdapter<Data> {

        public SimpleListAdapter(Context context, int headerRes) {
            super(context, headerRes);
        }

        @Override
        protected void convertHeaderItem(Data data, Holder holder, int position) {
            BZStickyHeaderListFrag.this.convertHeaderItem(data, holder, position);
        }

        @Override
        protected long convertHeaderId(Data data, int position) {
            // Header ids come from genHeaderId unchanged.
            return BZStickyHeaderListFrag.this.genHeaderId(data, position);
        }

        @Override
        protected int getItemViewResource(int position) {
            return BZStickyHeaderListFrag.this.getItemViewRes(position);
        }

        @Override
        protected void onBindViewHolder(Data t, Holder holder, int position, int groupId) {
            // groupId is dropped here: convertItem receives only the data, the holder and the
            // position.
            BZStickyHeaderListFrag.this.convertItem(t, holder, position);
        }
    }

    /**
     * Hooks called by the fallback adapter: convertHeaderItem binds a header holder, and
     * convertItem binds a row.
     */
    protected abstract void convertHeaderItem(Data data, Holder holder, int position);

    protected abstract long genHeaderId(Data data, int position);

    /**
     * Header layout passed to SimpleListAdapter; it is read only when the fallback adapter is
     * built.
     */
    protected abstract int getHeaderItemViewRes();

    protected abstract void convertItem(Data data, Holder holder, int position);
}
