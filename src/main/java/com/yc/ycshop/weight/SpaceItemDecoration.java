/*
 * Item decoration that puts the same gap on the left and right of each item and leaves top and
 * bottom unset.
 */
package com.yc.ycshop.weight;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items side by side get twice the spacing between them; for example, 8 on
        // each side makes a 16 gap.
        outRect.left = spacing;
        outRect.right = spacing;

    }
}
