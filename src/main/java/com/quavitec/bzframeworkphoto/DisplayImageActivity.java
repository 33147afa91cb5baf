package com.quavitec.bzframeworkphoto;

import android.os.Bundle;

import com.quavitec.bzframeworkui.BZActivity;

/**
 * 图片浏览
 * Hosts DisplayImageFrag, which pages over the images given in the intent extras (c_data,
 * s_data_type, i_load_type, i_position, s_display_mode). In review mode the picks come back as
 * "pickImage".
 */
public class DisplayImageActivity extends BZActivity {

    @Override
    protected int setContentView() {
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        if (savedInstanceState != null) return;
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) bundle = new Bundle();
        startFragment(new DisplayImageFrag(), bundle);
    }
}
