/*
 * Base for recycler-list fragments. It leaves the flexible bar and view setup hooks empty and
 * supplies a default single-button alert dialog.
 */
package com.yc.ycshop.common;

import android.app.Dialog;
import android.os.Bundle;

import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.BZMaterialRecyclerFrag;

/**
 * 不带状态栏+recyclerView 无空数据页面 的Frag基类
 */
public abstract class BaseMaterialFragmentT<Adapter extends BZRecycleAdapter<Data>, Data>
        extends BZMaterialRecyclerFrag<Adapter, Data> {

    @Override
    public void initFlexibleBar() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle arg, Object data) {
        // A non-empty data object is cast to String and used as the title, so callers must pass a
        // String or nothing. With no data the fixed success text is shown.
        return new BZAlertDialog(getContext())
                .setTitle(BZUtils.isEmpty(data) ? "操作成功!" : (String) data)
                .setSingleOk(true);
    }

    /**
     * The dialog is expected to be a BaseDialog. Data is stored on it as its tag.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle arg, Object data) {
        ((BaseDialog) dialog).setTag(data);
    }
}
