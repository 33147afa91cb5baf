package com.yc.ycshop.own;

import android.content.Intent;

import com.quavitec.bzframeworksharebase.BZShare;
import com.yc.ycshop.common.BaseActivity;

public class OwnAct extends BaseActivity  {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BZShare.onActivityResult2(this, requestCode, resultCode, data);
    }
}
