/*
 * Adds nothing to FrameLayout: both constructors only pass their arguments through, so the class
 * serves only as a type that other list code can test views against.
 */
package com.quavitec.bzframeworkcomponent.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 列表底部view; DividerItemDecoration 不给它留分割线
 */
public class FooterView extends FrameLayout {

    public FooterView(Context context) {
        super(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
