/*
 * Swaps the inner grid of ReloadGridView for a StickyHeaderGridView and exposes its header click
 * listener, keeping the same attribute handling.
 */
package com.quavitec.bzframeworkcomponent.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

public class ReloadStickyHeaderGridView extends ReloadGridView {

    public ReloadStickyHeaderGridView(Context context) {
        this(context, null);
    }

    public ReloadStickyHeaderGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReloadStickyHeaderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected AbsListView applyDefaultConfig() {
        return gridView = new StickyHeaderGridView(getContext());
    }

    /**
     * The cast holds because applyDefaultConfig stored a StickyHeaderGridView in gridView.
     */
    public void setOnHeaderItemClickListener(StickyHeaderGridView.HeaderClickListener oL) {
        ((StickyHeaderGridView) gridView).setOnHeaderClickListener(oL);
    }
}
