/*
 * Header-capable RecyclerView fragment that swaps in a material-style refresh layout. It narrows
 * the recycler getter to UltimateMaterialRecyclerView and routes refresh completion and refresh
 * listeners through that view instead of the base class.
 */
package com.quavitec.bzframeworkui;

import com.quavitec.bzframeworkcomponent.R;
import android.os.Bundle;
import android.view.View;

import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.recycleview.UltimateMaterialRecyclerView;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.listview.Callback;

/**
 * 带Header的Material RecyclerView Fragment基类
 */

public abstract class BZMaterialHeaderRecyclerFrag<Adapter extends BZRecycleAdapter<Data>, Data> extends BZRecyclerHeaderFrag<Adapter, Data> {
    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // The scrollbar style is set before super.initEvent, so it is already in place when the
        // base class wires its events.
        getRecyclerView().setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        super.initEvent(savedInstanceState);
    }

    @Override
    public int setContentView() {
        return R.layout.lay_simple_material_ultimate_recycle_view;
    }

    @Override
    public void onRefreshComplete() {
        getUltimateRecycler().onRefreshComplete();
    }

    @Override
    public void setOnRefreshListener(final OnRefreshListener listener) {
        // Adapts the fragment's OnRefreshListener to the view's Callback type; every
        // pull-to-refresh calls onRefresh on the captured listener.
        getUltimateRecycler().setOnRefreshListener(new Callback() {
            @Override
            public void execute() {
                listener.onRefresh();
            }
        });
    }

    @Override
    public UltimateMaterialRecyclerView getUltimateRecycler() {
        // The cast relies on the layout above declaring an UltimateMaterialRecyclerView.
        return (UltimateMaterialRecyclerView) super.getUltimateRecycler();
    }
}
