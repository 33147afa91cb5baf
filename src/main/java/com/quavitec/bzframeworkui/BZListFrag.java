/*
 * List variant of the reload-list fragment: it supplies the simple list layout and narrows the
 * list getter to ReloadListView, a cast that relies on that layout.
 */
package com.quavitec.bzframeworkui;

import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkcomponent.listview.ReloadListView;
import com.quavitec.bzframeworkcomponent.listview.adapter.BZAdapter;

/**
 * ListFragment基类
 */
public abstract class BZListFrag<Adapter extends BZAdapter<Data>, Data> extends BZAbsListFrag<Adapter, Data> {


    @Override
    protected int setContentView() {
        return R.layout.lay_simple_reload_listview;
    }

    @Override
    public ReloadListView getReloadAbsListView() {
        return (ReloadListView) super.getReloadAbsListView();
    }
}
