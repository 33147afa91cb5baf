// Stand-in for UltimateRecyclerView's UltimateRecyclerviewViewHolder (com.marshalchen.ultimaterecyclerview 0.7.x), not served.
package com.marshalchen.ultimaterecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.marshalchen.ultimaterecyclerview.swipe.SwipeLayout;

public class UltimateRecyclerviewViewHolder extends RecyclerView.ViewHolder {
    /** The row's swipe layout: the item view itself, or its first SwipeLayout child; null when there is none. */
    public SwipeLayout swipeLayout = null;
    public int position = -1;

    public UltimateRecyclerviewViewHolder(View itemView) {
        super(itemView);
        if (itemView instanceof SwipeLayout) {
            swipeLayout = (SwipeLayout) itemView;
        } else if (itemView instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) itemView;
            for (int i = 0; i < group.getChildCount() && swipeLayout == null; i++)
                if (group.getChildAt(i) instanceof SwipeLayout) swipeLayout = (SwipeLayout) group.getChildAt(i);
        }
    }
}
