package com.quavitec.bzframeworkui;

import com.quavitec.bzframeworkcomponent.R;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.quavitec.bzframeworkcomponent.listview.Callback;
import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.listview.LoadMoreListLayout;
import com.quavitec.bzframeworkcomponent.listview.adapter.BZAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the AbsListView fragments (BZListFrag, BZGridFrag): a reloadable list under
 * R.id.ultimate_abs_list_view (a LoadMoreListLayout: ReloadListView or ReloadGridView) fed by a
 * BZAdapter. Without buildAdapter, a default adapter hands
 * item layouts and binding to getItemViewRes and onBindViewHolder.
 */
public abstract class BZAbsListFrag<Adapter extends BZAdapter<Data>, Data> extends BZNetFrag {
    private LoadMoreListLayout reloadAbsListView;
    private Adapter adapter;

    @Override
    protected void initView() {
        reloadAbsListView = (LoadMoreListLayout) findViewById(R.id.ultimate_abs_list_view);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        initFlexibleBar();
        buildEmptyView();
        Adapter a = buildAdapter();
        setAdapter(a == null ? (Adapter) new SimpleListAdapter(getContext()) : a);
        super.initEvent(savedInstanceState);
    }

    public void initFlexibleBar() {
    }

    public void buildEmptyView() {
    }

    public Adapter buildAdapter() {
        return null;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        reloadAbsListView.setAdapter(adapter);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public <ALV extends AbsListView> ALV getAbsListView() {
        return reloadAbsListView.getAbsListView();
    }

    public LoadMoreListLayout getReloadAbsListView() {
        return reloadAbsListView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        reloadAbsListView.setOnItemClickListener(onItemClickListener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
        reloadAbsListView.setOnItemLongClickListener(onItemLongClickListener);
    }

    public void setVerticalScrollBarEnabled(boolean b) {
        reloadAbsListView.setVerticalScrollBarEnabled(b);
    }

    public void setOnLoadMoreListener(LoadMoreListLayout.OnLoadMoreListener listener) {
        reloadAbsListView.setOnLoadMoreListener(listener);
    }

    public void setEmptyView(int resId) {
        reloadAbsListView.setEmptyView(resId);
    }

    public void setEmptyView(View view) {
        reloadAbsListView.setEmptyView(view);
    }

    public View getEmptyView() {
        return reloadAbsListView.getEmptyView();
    }






    public ArrayList<View> getHeaderViewList() {
        return reloadAbsListView.getHeaderViewList();
    }

    public ArrayList<View> getFooterViewList() {
        return reloadAbsListView.getFooterViewList();
    }

    public void setBackgroundColor(int color) {
        reloadAbsListView.setBackgroundColor(color);
    }

    public void setListBackgroundColor(int color) {
        reloadAbsListView.setAbsListViewBackgroundColor(color);
    }

    public boolean isRefresh() {
        return reloadAbsListView.isRefresh();
    }

    /**
     * Shows no pull header; the refresh callbacks run at once.
     */
    public void autoRefresh() {
        reloadAbsListView.onRefresh();
    }

    public void backgroundRefresh() {
        reloadAbsListView.onRefresh();
    }

    public boolean isRefreshEnable() {
        return reloadAbsListView.isRefreshEnable();
    }

    public void setRefreshEnable(boolean enable) {
        reloadAbsListView.setRefreshEnable(enable);
    }

    public void onRefreshComplete() {
        reloadAbsListView.finishRefreshing();
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        reloadAbsListView.addRefreshListener(new Callback() {
            public void execute() {
                listener.onRefresh();
            }
        });
    }

    public void clearData() {
        adapter.clear();
    }

    public void insertData(Data pojo) {
        adapter.addData(pojo);
    }

    public void insertAllData(List<Data> pojos) {
        adapter.addAllData(pojos);
    }

    public void insertAllData(List<Data> d, boolean clear) {
        adapter.addAllData(d, clear);
    }

    public void itemRemove(int position) {
        adapter.itemRemove(position);
    }

    public void itemChange(int arg2, Data t) {
        adapter.itemChange(arg2, t);
    }

    @Override
    public void onConnComplete(String log_tag, int request_code, Object... extra) {
        onRefreshComplete();
    }

    public abstract int getItemViewRes(int position);

    protected abstract void onBindViewHolder(Data data, Holder holder, int position);

    /**
     * 默认Adapter
     */
    protected class SimpleListAdapter extends BZAdapter<Data> {

        public SimpleListAdapter(Context context) {
            super(context);
        }

        @Override
        protected void onBindViewHolder(Data data, Holder holder, int position, int actualType) {
            BZAbsListFrag.this.onBindViewHolder(data, holder, position);
        }

        @Override
        protected int getItemViewResource(int actualType) {
            return BZAbsListFrag.this.getItemViewRes(actualType);
        }
    }
}
