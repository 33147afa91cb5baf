/*
 * Grid variant of the reload-list fragment: it supplies a grid layout, narrows the list getter to
 * the grid type, and exposes column and spacing setters that write straight to the grid.
 */
package com.quavitec.bzframeworkui;

import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkcomponent.gridview.ReloadGridView;
import com.quavitec.bzframeworkcomponent.listview.adapter.BZAdapter;

public abstract class BZGridFrag<Adapter extends BZAdapter<Data>, Data> extends BZAbsListFrag<Adapter, Data> {

    private ReloadGridView gridView;
    @Override
    protected int setContentView() {
        return R.layout.lay_simple_reload_gridview;
    }

    @Override
    protected void initView() {
        super.initView();
        // The grid is cached only after super.initView, so setNumColumns and the spacing setters
        // hit a null field if they are called before initView.
        gridView = getReloadAbsListView();
    }
    @Override
    public ReloadGridView getReloadAbsListView() {
        // This cast holds only while the layout returned by setContentView contains a
        // ReloadGridView.
        return (ReloadGridView) super.getReloadAbsListView();
    }

    public void setNumColumns(int numColumns){
        gridView.setNumColumns(numColumns);
    }

    public void setHorizontalSpacing(int horizontalSpacing){
        gridView.setHorizontalSpacing(horizontalSpacing);
    }

    public void setVerticalSpacing(int verticalSpacing){
        gridView.setVerticalSpacing(verticalSpacing);
    }
}
