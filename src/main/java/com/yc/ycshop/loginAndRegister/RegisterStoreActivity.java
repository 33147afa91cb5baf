/*
 * Runs the base activity setup first, then adds an AddStoreFragment as the screen this activity
 * shows.
 */
package com.yc.ycshop.loginAndRegister;

import android.os.Bundle;

import com.yc.ycshop.common.BBCBaseActivity;
import com.yc.ycshop.own.store.AddStoreFragment;

public class RegisterStoreActivity extends BBCBaseActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        addFragment(new AddStoreFragment());
    }
}
