/*
 * Abstract base on BaseMultiItemQuickAdapter, extended as a raw type, that starts without data by
 * passing null to the super constructor.
 */
package com.quavitec.bzframeworkcomponent.recycleview.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class BZMultipleItemAdapter<T, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter {

    protected BZMultipleItemAdapter() {
        super(null);
    }
}
