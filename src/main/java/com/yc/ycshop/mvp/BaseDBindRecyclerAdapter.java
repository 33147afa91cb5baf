/*
 * Adapts BaseQuickAdapter to data-binding item layouts. createBaseViewHolder makes every holder a
 * BaseDataBindingViewHolder. The framework's convert(VH, T) then fetches that holder's binding and
 * passes it, with the item, to convert(B, T), which by default forwards to bindItem. Subclasses
 * override either hook to set variables on the binding.
 */
package com.yc.ycshop.mvp;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 数据绑定列表适配器: 每项布局是数据绑定布局, 子类在 bindItem / convert 中把数据设给绑定
 *
 * @param <T>  列表数据
 * @param <B>  列表项布局的绑定类
 * @param <VH> ViewHolder
 */
public abstract class BaseDBindRecyclerAdapter<T, B extends ViewDataBinding, VH extends BaseDataBindingViewHolder>
        extends BaseQuickAdapter<T, VH> {

    public BaseDBindRecyclerAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseDBindRecyclerAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected VH createBaseViewHolder(View view) {
        // The cast is unchecked: whatever VH is declared as, the object created here is exactly a
        // BaseDataBindingViewHolder.
        return (VH) new BaseDataBindingViewHolder(view);
    }

    @Override
    protected void convert(VH helper, T item) {
        B binding = helper.getBinding();
        // A null binding means the item root is not a data-binding layout, and the item is left
        // unbound.
        if (binding == null) {
            return;
        }
        convert(binding, item);
        // Applies the values set in convert now rather than on the next frame, so a recycled row
        // never briefly shows the previous item's data.
        binding.executePendingBindings();
    }

    /**
     * 把数据设给列表项的绑定, 默认交给 bindItem
     */
    protected void convert(B binding, T item) {
        bindItem(binding, item);
    }

    protected void bindItem(B binding, T item) {
    }
}
