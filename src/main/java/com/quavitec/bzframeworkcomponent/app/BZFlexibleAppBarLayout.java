package com.quavitec.bzframeworkcomponent.app;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

/**
 * The AppBarLayout that holds the framework's BZFlexibleBar.
 */
public class BZFlexibleAppBarLayout extends AppBarLayout {

    public BZFlexibleAppBarLayout(Context context) {
        super(context);
    }

    public BZFlexibleAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The bar's elevation, kept through its state list animator (0 lays it flat).
     */
    public void setElevationStateListAnimator(float elevation) {
        setTargetElevation(elevation);
    }
}
