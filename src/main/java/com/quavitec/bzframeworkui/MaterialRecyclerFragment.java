/*
 * A refresh list screen whose layout holds a Material-style UltimateMaterialRecyclerView. Refresh
 * control and the refresh callback go to that view's own methods.
 */
package com.quavitec.bzframeworkui;

import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkcomponent.listview.Callback;
import com.quavitec.bzframeworkcomponent.recycleview.UltimateMaterialRecyclerView;
import com.quavitec.bzframeworkcomponent.recycleview.UltimateRefreshRecyclerView;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;

/**
 * @describe 下拉刷新的RecyclerView, MaterialDesign 风格
 */
public abstract class MaterialRecyclerFragment<Adapter extends BZBaseAdapter2<Data>, Data>
        extends RefreshRecyclerFragment<Adapter, Data> {

    /**
     * MaterialDesign风格的RecyclerView
     */
    @Override
    public UltimateRefreshRecyclerView getRefreshRecyclerView() {
        return getMaterialRecyclerView();
    }

    @Override
    protected int getLayoutResId() {
        // The view with id ultimate_recycler_view in this layout must be an
        // UltimateMaterialRecyclerView, or the cast in getMaterialRecyclerView fails.
        return R.layout.lay_simple_material_ultimate_recycle_view;
    }

    @Override
    public void stopRefresh() {
        // Ends the refresh animation through the Material view's own method.
        getMaterialRecyclerView().stopRefreshing();
    }

    @Override
    public void setOnItemClickListener(Callback listener) {
        // Despite the name, this installs the pull-to-refresh callback.
        getMaterialRecyclerView().setOnRefreshListener(listener);
    }

    public UltimateMaterialRecyclerView getMaterialRecyclerView() {
        return (UltimateMaterialRecyclerView) super.getRefreshRecyclerView();
    }
}
