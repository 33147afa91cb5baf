/*
 * Adds single selection to BZRecycleViewAdapter: the final bind step compares each position with
 * the stored choice and passes a choose flag to the subclass's four-argument onBindViewHolder.
 * chooseItem stores a new position and calls notifyDataSetChanged, so every row is bound again.
 */
package com.quavitec.bzframeworkcomponent.recycleview.adapter;

import android.content.Context;

/**
 * 数据不变Adapter只改变选择item位置
 */
public abstract class BZRecycleSingleChooseAdapter<Data> extends BZRecycleViewAdapter<BZRecycleHolder, Data> {

    /**
     * Starts at 0, so the first item counts as chosen until chooseItem is called.
     */
    private int currentChooseItemPosition;// 当前选中的位置

    public BZRecycleSingleChooseAdapter(Context context) {
        super();
    }

    

    @Override
    protected final void onBindViewHolder(Data data, BZRecycleHolder bzRecycleHolder, int position) {
        if (currentChooseItemPosition == position) {
            onBindViewHolder(data, bzRecycleHolder, position, true);
        } else {
            onBindViewHolder(data, bzRecycleHolder, position, false);
        }
    }

    protected abstract void onBindViewHolder(Data data, BZRecycleHolder bzRecycleHolder, int position, boolean choose);

    public void chooseItem(int position) {
        currentChooseItemPosition = position;
        notifyDataSetChanged();
    }

    public int getCurrentChooseItemPosition() {
        return currentChooseItemPosition;
    }

    public Data getChooseItem() {
        // A negative position gives null; any other value goes through getItem, which wraps it by
        // the item count.
        return currentChooseItemPosition < 0 ? null : getItem(currentChooseItemPosition);
    }
}
