/*
 * Screen opened from the platform-rules link; it returns layout 0, builds no views and ignores
 * every network response.
 */
package com.yc.ycshop.loginAndRegister;

import com.quavitec.bzframeworkui.BZNetFrag;

public class PlatformRuleFrag extends BZNetFrag {

    @Override
    public void onConnComplete(String result, int which, Object... tag) {

    }

    @Override
    protected int setContentView() {
        return 0;
    }

    @Override
    protected void initView() {

    }


}
