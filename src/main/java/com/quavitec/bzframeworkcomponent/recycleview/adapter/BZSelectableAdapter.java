/*
 * Adapter that marks one row as selected. convert2 compares each bound position with
 * selectedPosition and passes the result to the subclass's convert, and setSelectedPosition stores
 * a new position and redraws every row.
 */
package com.quavitec.bzframeworkcomponent.recycleview.adapter;

import android.content.Context;

public abstract class BZSelectableAdapter<Data> extends BZBaseAdapter2<Data> {
    /**
     * An adapter position with the header slot included, since convert2's position is compared
     * with it and getItem2 reads it back. It starts at 0.
     */
    private int selectedPosition;

    public BZSelectableAdapter(Context context) {
        super(context);
    }

    /**
     * 绑定条目数据
     *
     * @param itemData
     * @param holder
     * @param position
     * @param isSelected 是否为选中位置
     */
    protected abstract void convert(Data itemData, BZViewHolder holder, int position, boolean isSelected);

    @Override
    protected final void convert2(Data itemData, BZViewHolder holder, int position) {
        if (selectedPosition == position) {
            convert(itemData, holder, position, true);
        } else {
            convert(itemData, holder, position, false);
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public Data getSelectedItem() {
        return getItem2(selectedPosition);
    }
}
