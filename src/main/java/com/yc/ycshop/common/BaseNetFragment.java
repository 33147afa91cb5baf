package com.yc.ycshop.common;

import android.app.Dialog;
import android.os.Bundle;

import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.dialog.BZDialog;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.BZNetFrag;

/**
 * 带网络请求的Frag基类
 */
public abstract class BaseNetFragment extends BZNetFrag {

    @Override
    protected void initView() {

    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle arg, Object data) {
        // Non-empty data is cast to String and used as the title. Empty data falls back to a
        // default success text.
        return new BZAlertDialog(getContext())
                .setTitle(BZUtils.isEmpty(data) ? "操作成功!" : (String) data)
                .setSingleOk(true);
    }

    /**
     * The dialog is expected to be a BZDialog. Data is kept as its tag.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle arg, Object data) {
        ((BZDialog) dialog).setTag(data);
    }
}
