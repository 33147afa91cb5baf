/*
 * A single-choice adapter: it stores one selected position and tells the subclass, for each row it
 * binds, whether that row is the selected one.
 */
package com.quavitec.bzframeworkcomponent.listview.adapter;

import android.content.Context;

/**
 * 单选列表适配器
 */
public abstract class SelectableAdapter<Data> extends ListDataAdapter<Data> {

    /**
     * Starts at 0, so the first row counts as selected until this is set; the value is not checked
     * against getCount.
     */
    private int selectedPosition;

    public SelectableAdapter(Context context) {
        super(context);
    }

    @Override
    protected final void bindView(Data data, ViewHolderApi holder, int pos, int itemViewType) {
        // Selection is matched by position alone, so it stays on the same index when items change.
        if (selectedPosition == pos) {
            bindViewWithSelection(data, holder, pos, true);
        } else {
            bindViewWithSelection(data, holder, pos, false);
        }
    }

    /**
     * 绑定视图数据，支持选中态
     *
     * @param data     数据
     * @param holder   Holder
     * @param pos      位置
     * @param selected 用于选中态
     */
    protected abstract void bindViewWithSelection(Data data, ViewHolderApi holder, int pos, boolean selected);

    /**
     * 设置选中位置
     *
     * @param selectedPosition 位置
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinding every row updates both the row losing the selection and the row gaining it.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 获取选中项
     */
    public Data getSelectedItem() {
        // getItem wraps the position by modulo, so an out-of-range selection still returns an item
        // unless the list is empty.
        return getItem(selectedPosition);
    }
}
