package com.quavitec.bzframeworkcomponent.listview.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 多选适配器
 *
 * @param <Data> 数据类型
 */
public abstract class MultiChooseAdapter<Data> extends BZAdapter<Data> {

    /**
     * Chosen state keyed by position, not by data item. Keys are not shifted when items are
     * inserted or removed. LinkedHashMap keeps the order in which positions were first chosen.
     */
    private final Map<Integer, Boolean> chosenItems;

    /**
     * 构造方法
     *
     * @param context 上下文，应该为不可能为null
     */
    public MultiChooseAdapter(Context context) {
        super(context);
        this.chosenItems = new LinkedHashMap<>();
    }

    @Override
    protected final void onBindViewHolder(Data data, Holder holder, int position, int actualType) {
        Boolean bool = chosenItems.get(position);
        if (bool != null && bool) {
            onBindViewHolder(data, holder, position, actualType, true);
        } else {
            onBindViewHolder(data, holder, position, actualType, false);
        }
    }

    /**
     * 是否被选中了
     *
     * @param data       数据项
     * @param holder     Holder
     * @param position   位置
     * @param actualType Type Of this Method:{@link BZAdapter#getItemViewType(int)}
     * @param isChosen   是否被选中
     */
    protected abstract void onBindViewHolder(Data data, Holder holder, int position, int actualType, boolean isChosen);

    /**
     * 获取当前选中的所有item
     *
     * @return 选中的item的集合
     */
    public List<Integer> getChooseItemPosition() {
        // Positions come back in first-chosen order. Choosing an already chosen position again
        // does not move it.
        List<Integer> chosenPositions = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : chosenItems.entrySet()) {
            chosenPositions.add(entry.getKey());
        }
        return chosenPositions;
    }

    /**
     * 选中某项
     *
     * @param position 数据项的位置
     */
    public void chooseItem(int position) {
        chosenItems.put(position, true);
        notifyDataSetChanged();
    }

    /**
     * 选中某项
     *
     * @param positions 数据项的位置
     */
    public void chooseItem(List<Integer> positions) {
        for (int position : positions) {
            chosenItems.put(position, true);
        }
        notifyDataSetChanged();
    }

    /**
     * 移除某项选择
     *
     * @param position 数据项
     */
    public void removeChoose(int position) {
        // Removes by position key. A position that was never chosen is a no-op apart from the
        // notification.
        chosenItems.remove(position);
        notifyDataSetChanged();
    }

}
