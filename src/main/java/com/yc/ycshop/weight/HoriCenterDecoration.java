package com.yc.ycshop.weight;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal spacing split evenly around each item, so neighbours end up space apart and the row
 * stays centred: the outer edges get half the space.
 */
public class HoriCenterDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public HoriCenterDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space / 2;
        outRect.right = space / 2;
    }
}
