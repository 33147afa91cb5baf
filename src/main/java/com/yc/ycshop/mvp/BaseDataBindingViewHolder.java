/*
 * Gives list items access to their data binding, which is created lazily from the item view.
 */
package com.yc.ycshop.mvp;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 持有数据绑定(ViewDataBinding)的列表项 ViewHolder
 */
public class BaseDataBindingViewHolder extends BaseViewHolder {

    public BaseDataBindingViewHolder(View view) {
        super(view);
    }

    /**
     * 列表项的绑定; 布局根视图带 "layout/xxx_0" 标签时第一次取用时创建
     */
    public <B extends ViewDataBinding> B getBinding() {
        // Reuses a binding already attached to itemView, so repeated calls on a recycled holder
        // return the same binding instead of binding again. bind returns null when the root is not
        // a data-binding layout.
        B binding = DataBindingUtil.getBinding(itemView);
        if (binding == null) {
            binding = DataBindingUtil.bind(itemView);
        }
        return binding;
    }
}
