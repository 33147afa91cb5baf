package com.quavitec.bzframeworkphoto;

import android.os.Bundle;

import com.quavitec.bzframeworkui.BZActivity;

/**
 * 相册选图
 * Hosts the photo picker. It opens on the recent photos (PhotoAlbumFrag); back goes to the album
 * list. The picked paths come back to the caller as the string list "pickImage". Intent extras
 * (b_isSingle, i_max_select) become the fragment's arguments.
 */
public class PhotoAlbumActivity extends BZActivity {

    @Override
    protected int setContentView() {
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // After a restore the fragment manager brings the picker back by itself.
        if (savedInstanceState != null) return;
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) bundle = new Bundle();
        startFragment(new PhotoAlbumFrag(), bundle);
    }
}
