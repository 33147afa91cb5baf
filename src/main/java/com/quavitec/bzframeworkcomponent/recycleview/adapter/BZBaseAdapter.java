/*
 * Starts BaseQuickAdapter with an empty ArrayList and turns its convert callback into
 * bindViewHolder, adding the holder's position so subclasses need not look it up.
 */
package com.quavitec.bzframeworkcomponent.recycleview.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

/**
 * A BaseQuickAdapter whose rows are bound through bindViewHolder(holder, item, position).
 */
public abstract class BZBaseAdapter<Data> extends BaseQuickAdapter<Data, BaseViewHolder> {

    public BZBaseAdapter() {
        super(new ArrayList<Data>());
    }

    @Override
    protected void convert(BaseViewHolder helper, Data item) {
        // This is the holder's adapter position, so it counts any header rows the adapter shows
        // before the data.
        bindViewHolder(helper, item, helper.getAdapterPosition());
    }

    protected abstract void bindViewHolder(BaseViewHolder baseViewHolder, Data data, int position);
}
