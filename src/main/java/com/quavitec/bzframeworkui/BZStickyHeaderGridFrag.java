/*
 * Shows items in a grid under sticky headers, with refresh. It inflates a fixed layout, finds the
 * ReloadStickyHeaderGridView in initView, and then passes almost every list operation to that view
 * or to the adapter. initEvent installs the subclass's buildAdapter result or, when that is null,
 * a SimpleGridAdapter whose callbacks route back to the fragment's abstract hooks. Network
 * callbacks end a running refresh, and a failed refresh also empties the data. The view methods
 * work only after initView, and the data methods only after initEvent has set the adapter.
 */
package com.quavitec.bzframeworkui;

import com.quavitec.bzframeworkcomponent.R;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quavitec.bzframeworkcomponent.gridview.ReloadStickyHeaderGridView;
import com.quavitec.bzframeworkcomponent.gridview.StickyHeaderGridView;
import com.quavitec.bzframeworkcomponent.gridview.adapter.StickyHeaderGridAdapter;
import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter is the concrete sticky-header grid adapter type and Data is the item type it holds.
 * Subclasses supply item layouts through getItemViewRes and the header and binding hooks declared
 * at the end.
 */
public abstract class BZStickyHeaderGridFrag<Adapter extends StickyHeaderGridAdapter<Data>, Data> extends BZNetFrag implements AbsStickyHeaderGridViewFragImp<Adapter, Data> {
    /**
     * Set once by initView from the layout and null before that, so every delegate in this class
     * fails if it is called earlier.
     */
    private ReloadStickyHeaderGridView reloadGridView;
    /**
     * The adapter bound to the grid. It is assigned only through setAdapter, which keeps this
     * field and the view in step.
     */
    private Adapter adapter;

    @Override
    public int setContentView() {
        return R.layout.lay_simple_reload_stickyheadergridview;
    }

    @Override
    public void initView() {
        reloadGridView = (ReloadStickyHeaderGridView) findViewById(R.id.ultimate_abs_list_view);
    }

    @Override
    protected void initEvent(Bundle state) {
        // The flexible bar and the empty view are set up first and the adapter next.
        // super.initEvent runs last, so the base class's event setup already finds an adapter
        // bound.
        initFlexibleBar();
        buildEmptyView();
        Adapter a = buildAdapter();
        // A null from buildAdapter selects the fallback SimpleGridAdapter, built with the header
        // layout from getHeaderItemViewRes.
        setAdapter((Adapter) (a == null ? new SimpleGridAdapter(getContext(), getHeaderItemViewRes()) : a));
        super.initEvent(state);
    }

    @Override
    public Adapter buildAdapter() {
        return null;
    }

    /**
     * Column count and spacings go straight to the grid view, so these setters also need initView
     * to have run.
     */
    public void setNumColumns(int k) {
        reloadGridView.setNumColumns(k);
    }

    public void setHorizontalSpacing(int k) {
        reloadGridView.setHorizontalSpacing(k);
    }

    public void setVerticalSpacing(int k) {
        reloadGridView.setVerticalSpacing(k);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        reloadGridView.setAdapter(this.adapter);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public <HLV extends StickyHeaderGridView> HLV getStickyHeaderGridView() {
        return (HLV) reloadGridView.getAbsListView();
    }

    @Override
    public <RHLV extends ReloadStickyHeaderGridView> RHLV getReloadStickyHeaderListView() {
        return (RHLV) reloadGridView;
    }

    @Override
    public void buildEmptyView() {
    }

    @Override
    public void setEmptyView(int resId) {
        reloadGridView.setEmptyView(resId);
    }

    @Override
    public void setEmptyView(View view) {
        reloadGridView.setEmptyView(view);
    }

    @Override
    public View getEmptyView() {
        return reloadGridView.getEmptyView();
    }

    @Override
    public void addHeaderView(View header) {
        reloadGridView.addHeaderView(header);
    }

    @Override
    public void addParallaxHeaderView(View paralaxHeaderView) {
    }

    @Override
    public void addFooterView(View bottom) {
        reloadGridView.addFooterView(bottom);
    }

    @Override
    public void removeHeaderView(View view) {
        reloadGridView.removeHeaderView(view);
    }

    @Override
    public void removeFooterView(View view) {
        reloadGridView.removeFooterView(view);
    }

    @Override
    public ArrayList<View> getHeaderViewList() {
        return null;
    }

    @Override
    public ArrayList<View> getFooterViewList() {
        return null;
    }

    @Override
    public void setBackgroundColor(int color) {
        reloadGridView.setBackgroundColor(color);
    }

    @Override
    public void setListBackgroundColor(int color) {
        getStickyHeaderGridView().setBackgroundColor(color);
    }

    @Override
    public boolean isRefresh() {
        return reloadGridView.isRefresh();
    }

    @Override
    public void autoRefresh() {
        reloadGridView.autoRefresh();
    }

    @Override
    public void backgroundRefresh() {
        reloadGridView.backgroundRefresh();
    }

    @Override
    public boolean isRefreshEnable() {
        return reloadGridView.isRefreshEnable();
    }

    @Override
    public void setRefreshEnable(boolean enable) {
        reloadGridView.setRefreshEnable(enable);
    }

    @Override
    public void onRefreshComplete() {
        reloadGridView.onRefreshComplete();
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        reloadGridView.addOnRefreshListener(refreshListener);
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
        // Appends: passes clear=false, so existing items stay and pojos follow them.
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
        reloadGridView.setOnItemClickListener(listener);
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        reloadGridView.setOnItemLongClickListener(listener);
    }

    @Override
    public void setOnHeaderItemClickListener(StickyHeaderGridView.OnHeaderClickListener onHeaderClickListener) {
        reloadGridView.setOnHeaderItemClickListener(onHeaderClickListener);
    }

    @Override
    public void onConnComplete(String log_tag, int request_code, Object... extra) {
        if (reloadGridView.isRefresh()) onRefreshComplete();
    }

    @Override
    public void onConnError(String log_tag, int request_code, Object... extra) {
        if (isRefresh()) {
            onRefreshComplete();
            clearData();
        }
    }

    /**
     * Fallback adapter used when buildAdapter returns null. Each override forwards to the
     * enclosing fragment, so a subclass only implements the abstract hooks below and
     * getItemViewRes.
     */
    protected class SimpleGridAdapter extends StickyHeaderGridAdapter<Data> {
        public SimpleGridAdapter(Context context, int headerRes) {
            super(context, headerRes);
        }

        @Override
        protected long getHeaderId(Data data, int position) {
            return BZStickyHeaderGridFrag.this.getHeaderId(data, position);
        }

        @Override
        protected void onCreateHeaderViewHolder(Data data, Holder holder) {
            BZStickyHeaderGridFrag.this.onCreateHeaderViewHolder(data, holder);
        }

        @Override
        protected void onBindHeaderViewHolder(Data data, Holder holder, int position) {
            BZStickyHeaderGridFrag.this.onBindHeaderViewHolder(data, holder, position);
        }

        @Override
        protected int getItemViewResource(int position) {
            return BZStickyHeaderGridFrag.this.getItemViewRes(position);
        }

        @Override
        protected void onCreateViewHolder(Data data, Holder holder) {
            BZStickyHeaderGridFrag.this.onCreateViewHolder(data, holder);
        }

        @Override
        protected void onBindViewHolder(Data data, Holder holder, int position, int groupId) {
            BZStickyHeaderGridFrag.this.onBindViewHolder(data, holder, position, groupId);
        }


    }

    /**
     * Header layout resource passed to SimpleGridAdapter; it is read only when the fallback
     * adapter is built.
     */
    protected abstract int getHeaderItemViewRes();

    /**
     * Optional hook, empty by default, which SimpleGridAdapter calls when an item holder is
     * created; onCreateHeaderViewHolder below is the same for headers.
     */
    protected void onCreateViewHolder(Data data, Holder holder) {

    }

    protected void onCreateHeaderViewHolder(Data data, Holder holder) {

    }

    /**
     * Binding hooks that SimpleGridAdapter calls for each header and item; the item hook also
     * receives the groupId the adapter supplies.
     */
    protected abstract void onBindHeaderViewHolder(Data t, Holder holder, int position);

    protected abstract void onBindViewHolder(Data t, Holder holder, int position, int groupId);

    /**
     * The header id for each item, returned unchanged by SimpleGridAdapter.getHeaderId.
     */
    protected abstract long getHeaderId(Data data, int position);
}
