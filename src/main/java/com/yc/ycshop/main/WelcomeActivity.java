/*
 * Entry screen that only hosts SplashFragment, added once its data initialisation has run.
 */
package com.yc.ycshop.main;

import android.os.Bundle;

import com.yc.ycshop.common.BBCBaseActivity;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BBCBaseActivity {

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        addFragment(new SplashFragment());
    }

}
