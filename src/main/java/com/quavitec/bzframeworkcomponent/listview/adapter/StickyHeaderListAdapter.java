/*
 * Extends the generic list adapter with headers for the sticky-header list library: each item
 * reports a header id, and neighboring items with the same id share one header, whose view is
 * inflated from a separate layout and bound by the subclass.
 */
package com.quavitec.bzframeworkcomponent.listview.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class StickyHeaderListAdapter<Data> extends BZAdapter<Data> implements StickyListHeadersAdapter {

    private final int headerLayoutResource;

    public StickyHeaderListAdapter(Context context, @LayoutRes int headerLayoutResource) {
        super(context);
        this.headerLayoutResource = headerLayoutResource;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Builds the header holder through the same getViewHolder path as rows, but from the
        // header layout; unlike getView, it skips onCreateViewHolder and AutoUtils scaling for new
        // views.
        Holder holder = getViewHolder(position, convertView, parent, headerLayoutResource, getItemViewType(position));
        convertHeaderItem(getItem(position), holder, position);
        return holder.getContentView();
    }

    @Override
    public long getHeaderId(int position) {
        // The subclass computes the id from the item, and returning the same id for neighboring
        // items groups them under one header.
        return convertHeaderId(getItem(position), position);
    }

    /**
     * 绑定header视图
     *
     * @param headerData 数据项
     * @param holder     holder
     * @param position   位置
     */
    protected abstract void convertHeaderItem(Data headerData, Holder holder, int position);

    /**
     * 获取对应position的header的id
     *
     * @param headerData 数据项
     * @param position   位置
     * @return ID
     */
    protected abstract long convertHeaderId(Data headerData, int position);
}
