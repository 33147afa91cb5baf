/*
 * Makes a GridView measure tall enough to lay out all its rows instead of limiting its height to
 * the space offered.
 */
package com.quavitec.bzframeworkcomponent.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class UnSlipGridView extends GridView {

    public UnSlipGridView(Context context) {
        super(context);
    }

    public UnSlipGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnSlipGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits the size bits of a MeasureSpec, and AT_MOST with that bound
        // lets the grid take the full height of its rows.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
