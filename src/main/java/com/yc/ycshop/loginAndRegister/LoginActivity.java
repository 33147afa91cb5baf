/*
 * Applies the status bar style, then adds a LoginFragment as the first screen of this activity.
 */
package com.yc.ycshop.loginAndRegister;

import android.os.Bundle;

import com.quavitec.bzframeworkui.BZPresentActivity;
import com.quavitec.bzframeworkui.StatusBarUtils;

public class LoginActivity extends BZPresentActivity{

    @Override
    public void initData(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarStyle(this);
        addFragment(new LoginFragment());
    }

}
