/*
 * Activity that passes every activity result on to BZShare.onActivityResult2 after the base class
 * has handled it.
 */
package com.yc.ycshop.own;

import android.content.Intent;

import com.quavitec.bzframeworksharebase.BZShare;
import com.yc.ycshop.common.BBCBaseActivity;

public class OwnAct extends BBCBaseActivity  {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BZShare.onActivityResult2(this, requestCode, resultCode, data);
    }
}
