/*
 * Generic base for list fragments on MaterialRecyclerFragment, typed by adapter and item. It shows
 * request results in an alert dialog, using "操作成功!" for an empty message. initView and loadData do
 * nothing here, so each subclass supplies its own view setup and loading.
 */
package com.yc.ycshop.common;

import android.app.Dialog;
import android.os.Bundle;

import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.MaterialRecyclerFragment;

public abstract class GenericListPage<Adapter extends BZBaseAdapter2<Data>, Data> extends MaterialRecyclerFragment<Adapter, Data> {
    @Override
    protected Dialog createDialog(int requestCode, Bundle bundleExtra, Object msgRet) {
        return new BZAlertDialog(getContext()).setMessage(BZUtils.isEmpty(msgRet) ? "操作成功!" : (String) msgRet).build(true);
    }

    /**
     * The cast expects a dialog created by createDialog above.
     */
    @Override
    protected void prepareDialog(int whatDialog, Dialog dialog, Bundle bundle, Object msgRet) {
        ((BaseDialog)dialog).updateMessage(msgRet);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void loadData() {

    }
}
