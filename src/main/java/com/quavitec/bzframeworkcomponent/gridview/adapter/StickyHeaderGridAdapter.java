/*
 * Bridges BZAdapter's item data to the sticky-header grid interface, deriving each position's
 * header id and header view from its item through subclass hooks.
 */
package com.quavitec.bzframeworkcomponent.gridview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavitec.bzframeworkcomponent.listview.adapter.BZAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * BZFramework
 *
 * Abstract implement {@link StickyHeaderGridSimpleAdapter}
 */

public abstract class StickyHeaderGridAdapter<Data> extends BZAdapter<Data> implements StickyHeaderGridSimpleAdapter {
    /**
     * Layout inflated for every header view this adapter builds.
     */
    private final int layoutId;

    public StickyHeaderGridAdapter(Context context, int identifyLayoutId) {
        super(context);
        this.layoutId = identifyLayoutId;
    }

    protected void onCreateHeaderViewHolder(Data data, final Holder holder) {
    }

    protected abstract void onBindHeaderViewHolder(Data data, Holder holder, int position);

    protected abstract long getHeaderId(Data data, int itemPosition);


    @Override
    public final View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Header views are built through the same holder mechanism as items, with this class's
        // header layout and the item's view type.
        final Holder holder = getViewHolder(position, convertView, parent, layoutId, getItemViewType(position));
        View itemView = holder.getContentView();
        Data data = getItem(position);
        // Only a newly inflated view gets the create hook and AutoUtils scaling; a recycled view
        // is just rebound below.
        if (convertView == null) {
            onCreateHeaderViewHolder(data, holder);
            AutoUtils.auto(itemView);
        }
        onBindHeaderViewHolder(data, holder, position);
        return itemView;
    }

    @Override
    public final long getHeaderId(int position) {
        Data data = getItem(position);
        return getHeaderId(data, position);
    }
}
