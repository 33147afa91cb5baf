/*
 * Extends the recycler fragment with sticky section headers. buildAdapter supplies a
 * HeaderRecycleAdapter that keeps the item callbacks inherited from SimpleRecyclerAdapter. It also
 * routes header id, header layout, header creation and header binding to this fragment's methods.
 * initEvent then attaches a StickyRecyclerHeadersDecoration built over that adapter.
 */
package com.quavitec.bzframeworkui;

import android.content.Context;
import android.os.Bundle;

import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;

import java.util.List;
import java.util.Map;

/**
 * 带有Header的Recycler
 */
public abstract class BZRecyclerHeaderFrag<Adapter extends BZRecycleAdapter<Data>, Data> extends BZRecyclerFrag<Adapter, Data> implements HeaderListFragImp<Data> {

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // The parent has to run first because it installs the adapter the decoration is built
        // from; in the other order getAdapter would still be null.
        super.initEvent(savedInstanceState);
        addItemDecoration(new StickyRecyclerHeadersDecoration(getAdapter()));
    }

    public void setOnHeaderClickListener(BZRecycleAdapter.OnHeaderClickListener listener) {
        getAdapter().setOnHeaderClickListener(listener);
    }

    public void setOnHeaderLongClickListener(BZRecycleAdapter.OnHeaderLongClickListener listener) {
        getAdapter().setOnHeaderLongClickListener(listener);
    }

    @Override
    public Adapter buildAdapter() {
        // Replaces the null default, so the base initEvent never falls back to the plain
        // SimpleRecyclerAdapter; the cast to Adapter is unchecked.
        return (Adapter) new HeaderRecycleAdapter(getContext());
    }

    @Override
    public void insertAllData(List<Data> dataList, Map<Integer, Data> headerMap, boolean replace) {
        // headerMap is handed to the adapter together with the list; how it is applied is up to
        // the adapter's insertAll.
        getAdapter().insertAll(dataList, headerMap, replace);
    }

    protected void onCreateHeaderViewHolder(BZRecycleHolder holder) {}

    protected abstract long getHeaderId(int position, Data data);

    protected abstract int getHeaderItemViewRes();

    protected abstract void onBindHeaderViewHolder(Data currentItem, BZRecycleHolder holder, int position);

    class HeaderRecycleAdapter extends BZRecyclerFrag<Adapter, Data>.SimpleRecyclerAdapter {

        public HeaderRecycleAdapter(Context context) {
            super(context);
        }

        @Override
        protected void convertHeader(Data currentItem, BZRecycleHolder holder, int position) {
            BZRecyclerHeaderFrag.this.onBindHeaderViewHolder(currentItem, holder, position);
        }

        @Override
        protected void onCreateHeaderViewHolder(BZRecycleHolder holder) {
            BZRecyclerHeaderFrag.this.onCreateHeaderViewHolder(holder);
        }

        @Override
        protected long convertHeaderId(int position, Data data) {
            // The header id for each position is taken from the fragment, using the item at that
            // position; the sticky decoration groups items that share an id under one header.
            return BZRecyclerHeaderFrag.this.getHeaderId(position, data);
        }

        @Override
        protected int getHeaderItemViewResource() {
            return BZRecyclerHeaderFrag.this.getHeaderItemViewRes();
        }
    }
}
