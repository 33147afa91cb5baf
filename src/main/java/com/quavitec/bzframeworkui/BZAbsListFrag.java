/*
 * Sets up a list screen inside initEvent in a fixed order: title bar hook, empty view hook, then
 * the adapter, and only then BZNetFrag's own initEvent. Every completed request ends the list's
 * refreshing state. Subclasses that build no adapter of their own supply item layouts and binding
 * through the two abstract methods, which the inner default adapter forwards to.
 */
package com.quavitec.bzframeworkui;

import com.quavitec.bzframeworkcomponent.R;
import android.content.Context;
import android.os.Bundle;

import com.quavitec.bzframeworkcomponent.listview.LoadMoreListLayout;
import com.quavitec.bzframeworkcomponent.listview.adapter.BZAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;

/**
 * Base of the AbsListView fragments (BZListFrag, BZGridFrag): a reloadable list under
 * R.id.ultimate_abs_list_view (a LoadMoreListLayout: ReloadListView or ReloadGridView) fed by a
 * BZAdapter. Without buildAdapter, a default adapter hands
 * item layouts and binding to getItemViewRes and onBindViewHolder.
 */
public abstract class BZAbsListFrag<Adapter extends BZAdapter<Data>, Data> extends BZNetFrag {
    private LoadMoreListLayout reloadAbsListView;

    @Override
    protected void initView() {
        // Assigned in initView, so setAdapter, getReloadAbsListView and onRefreshComplete need
        // initView to have run first; the layout must hold this id as a LoadMoreListLayout, or the
        // cast throws.
        reloadAbsListView = (LoadMoreListLayout) findViewById(R.id.ultimate_abs_list_view);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        initFlexibleBar();
        buildEmptyView();
        Adapter a = buildAdapter();
        // The unchecked cast lets the default adapter stand in for the Adapter type parameter; the
        // adapter is set before super.initEvent runs.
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
        reloadAbsListView.setAdapter(adapter);
    }

    public LoadMoreListLayout getReloadAbsListView() {
        return reloadAbsListView;
    }






    public void onRefreshComplete() {
        reloadAbsListView.finishRefreshing();
    }

    @Override
    public void onConnComplete(String log_tag, int request_code, Object... extra) {
        // Runs for each completion whatever its tag or request code, so one finished request is
        // enough to stop the refresh indicator.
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
            // The adapter's view type is what reaches getItemViewRes, so despite the parameter
            // name the subclass receives actualType, not a list position.
            return BZAbsListFrag.this.getItemViewRes(actualType);
        }
    }
}
