package com.yc.ycshop.common;

import android.view.View;

/**
 * Implemented by list owners to receive item clicks with their position.
 */
public interface ItemClickListener {
    /**
     * 点击事件
     * @param view
     * @param position 点击的位置
     */
    void onItemClickListener(View view, int position);
}
