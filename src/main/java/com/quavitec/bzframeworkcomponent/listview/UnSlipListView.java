/*
 * Measures a ListView at the height of all its rows, so it never scrolls on its own and can sit
 * inside another scrolling view.
 */
package com.quavitec.bzframeworkcomponent.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView 展开全部条目, 自身不滑动(用于嵌套在可滑动的列表中)
 */
public class UnSlipListView extends ListView {

    public UnSlipListView(Context context) {
        super(context);
    }

    public UnSlipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnSlipListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge bound lets the list measure every row; the shift by 2 keeps
        // the size within the low 30 bits of a MeasureSpec, whose top 2 bits hold the mode.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
