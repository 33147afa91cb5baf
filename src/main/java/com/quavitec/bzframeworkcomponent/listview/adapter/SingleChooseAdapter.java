package com.quavitec.bzframeworkcomponent.listview.adapter;

import android.content.Context;

/**
 * 单选适配器
 *
 * @param <Data> 数据类型
 */
public abstract class SingleChooseAdapter<Data> extends BZAdapter<Data> {

    /**
     * Defaults to 0, so the first item counts as chosen until chooseItem is called. It is not
     * adjusted when the data changes.
     */
    private int chosenPosition;

    /**
     * 构造方法
     *
     * @param context Context
     */
    public SingleChooseAdapter(Context context) {
        super(context);
    }

    @Override
    protected final void onBindViewHolder(Data data, Holder holder, int position, int actualType) {
        // Exactly one position binds as chosen, and a value outside the list matches no row.
        if (chosenPosition == position) {
            onBindViewHolder(data, holder, position, true);
        } else {
            onBindViewHolder(data, holder, position, false);
        }
    }

    /**
     * 是否被选中了
     *
     * @param data       数据项
     * @param holder     Holder
     * @param position   位置
     * @param chosen     是否被选中
     */
    protected abstract void onBindViewHolder(Data data, Holder holder, int position, boolean chosen);

    /**
     * 选中某项
     *
     * @param position 数据项
     */
    public void chooseItem(int position) {
        chosenPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 获取选择项的位置，默认为0
     *
     * @return 选择项
     */
    public int getCurrentChooseItemPosition() {
        return chosenPosition;
    }

    /**
     * 获取选择项
     *
     * @return 可能为Null
     */
    public Data getChooseItem(){
        // Null when the list is empty. A position past the end wraps around because of getItem.
        return getItem(chosenPosition);
    }

}
