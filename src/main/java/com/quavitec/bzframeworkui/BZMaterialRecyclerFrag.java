/*
 * Material-style RecyclerView fragment without a header. It provides the material refresh layout,
 * narrows the recycler getter to UltimateMaterialRecyclerView, and forwards refresh completion and
 * listener registration to that view.
 */
package com.quavitec.bzframeworkui;

import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.recycleview.UltimateMaterialRecyclerView;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.listview.Callback;

/**
 * Material RecyclerView Fragment基类
 */

public abstract class BZMaterialRecyclerFrag<Adapter extends BZRecycleAdapter<Data>, Data> extends BZRecyclerFrag<Adapter, Data> {
    @Override
    protected int setContentView() {
        return R.layout.lay_simple_material_ultimate_recycle_view;
    }

    @Override
    public void onRefreshComplete() {
        getUltimateRecycler().onRefreshComplete();
    }

    @Override
    public void setOnRefreshListener(final OnRefreshListener listener) {
        // Each pull-to-refresh on the view calls onRefresh on the listener captured here.
        getUltimateRecycler().setOnRefreshListener(new Callback() {
            @Override
            public void execute() {
                listener.onRefresh();
            }
        });
    }

    @Override
    public UltimateMaterialRecyclerView getUltimateRecycler() {
        // The cast holds only while setContentView returns the material layout above.
        return (UltimateMaterialRecyclerView) super.getUltimateRecycler();
    }
}
