/*
 * Activity with layout id 0 and empty initView and initData; unlike BBCBaseActivity, it applies no
 * status bar style.
 */
package com.yc.ycshop.common;

import android.os.Bundle;

import com.quavitec.bzframeworkui.BaseActivity;

public class SingleTopAct extends BaseActivity {
    
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
