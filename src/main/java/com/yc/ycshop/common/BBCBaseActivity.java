/*
 * Base activity with no layout (id 0) and no view setup; its only work is applying the shared
 * status bar style when data is initialised.
 */
package com.yc.ycshop.common;

import android.os.Bundle;

import com.quavitec.bzframeworkui.BaseActivity;
import com.quavitec.bzframeworkui.StatusBarUtils;

public class BBCBaseActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarStyle(this);
    }
}
