package com.yc.ycshop.common;

import android.app.Dialog;
import android.os.Bundle;

import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.BZNetFrag;

/**
 * 带网络请求的Frag基类
 */
public abstract class BaseNetFragment extends BZNetFrag {

    @Override
    protected void initView() {

    }

    /**
     * No layout by default: screens such as OrderFrag build their view in setCustomContentView.
     */
    @Override
    protected int setContentView() {
        return 0;
    }

    /**
     * Screens without requests of their own (AccountModifyFrag, OrderFrag...) get no replies.
     */
    @Override
    public void onConnComplete(String result, int what, Object... t) {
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
     * The dialog is expected to be a BaseDialog. Data is kept as its tag.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle arg, Object data) {
        ((BaseDialog) dialog).setTag(data);
    }
}
