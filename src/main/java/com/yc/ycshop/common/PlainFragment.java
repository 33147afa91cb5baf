/*
 * Fragment with layout id 0 and empty hooks, so any view and behaviour must come from the base
 * class or from subclasses.
 */
package com.yc.ycshop.common;

import android.os.Bundle;

import com.quavitec.bzframeworkui.BaseFragment;

/**
 * 无业务逻辑的Fragment
 */
public class PlainFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }
}
