/*
 * Request-fragment base that reports results in an alert dialog. createDialog builds the dialog
 * with the given message, or "操作成功!" when none is given, and onPrepareBizDialog updates the
 * message of a reused dialog.
 */
package com.yc.ycshop.common;

import android.app.Dialog;
import android.os.Bundle;

import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.BaseRequestFragment;

public abstract class DialogBaseActivity extends BaseRequestFragment {
    @Override
    protected Dialog createDialog(int requestCode, Bundle bundleExtra, Object msgRet) {
        // A non-empty msgRet is cast to String, so only String messages may be passed.
        return new BZAlertDialog(getContext()).setMessage(BZUtils.isEmpty(msgRet) ? "操作成功!" : (String) msgRet).build(true);
    }

    @Override
    protected void onPrepareBizDialog(int whatDialog, Dialog dialog, Bundle bundle, Object msgRet) {
        ((BaseDialog)dialog).updateMessage(msgRet);
    }

    @Override
    protected void initView() {

    }
}
