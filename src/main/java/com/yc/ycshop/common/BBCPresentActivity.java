/*
 * Presented activity that keeps the parent's initData work and then applies the shared status bar
 * style.
 */
package com.yc.ycshop.common;

import android.os.Bundle;

import com.quavitec.bzframeworkui.BZPresentActivity;
import com.quavitec.bzframeworkui.StatusBarUtils;

public class BBCPresentActivity extends BZPresentActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        StatusBarUtils.applyStatusBarStyle(this);
    }
}
