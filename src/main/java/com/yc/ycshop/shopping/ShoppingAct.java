package com.yc.ycshop.shopping;

import android.content.Intent;

import com.quavitec.bzframeworksharebase.BZShare;
import com.yc.ycshop.common.BBCBaseActivity;

/**
 * Host of the shopping screens: the fragment class comes in the Intent extras
 * (what_ultimate_key = key_ultimate_frag_jump, ultimate_jump_class = the fragment).
 */
public class ShoppingAct extends BBCBaseActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BZShare.onActivityResult2(this, requestCode, resultCode, data);
    }
}
