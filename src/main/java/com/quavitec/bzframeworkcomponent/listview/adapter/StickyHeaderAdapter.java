/*
 * Adds sticky section headers for the StickyListHeaders library. Rows whose headerIdOf values
 * match share one header, which is built from a single layout and bound by the subclass.
 */
package com.quavitec.bzframeworkcomponent.listview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Sticky header adapter
 */
public abstract class StickyHeaderAdapter<Data> extends ListDataAdapter<Data> implements StickyListHeadersAdapter {

    /**
     * The layout used for every header view.
     */
    private final int layoutId;

    public StickyHeaderAdapter(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // bind header data
        ViewHolderApi holder = createViewHolder(position, convertView, parent, layoutId, getItemViewType(position));
        bindHeader(getItem(position), holder, position);
        return holder.getItemView();
    }

    @Override
    public long getHeaderId(int position) {
        // The subclass gives each row's header id from its data item and position.
        return headerIdOf(getItem(position), position);
    }

    /**
     * 获取Header id
     */
    protected abstract long headerIdOf(Data data, int position);

    /**
     * 绑定header view
     */
    protected abstract void bindHeader(Data data, ViewHolderApi holder, int position);
}
