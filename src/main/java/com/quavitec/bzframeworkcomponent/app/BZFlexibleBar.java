package com.quavitec.bzframeworkcomponent.app;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The framework's title bar: a Toolbar whose title can be replaced by a custom view, centred in
 * the bar.
 */
public class BZFlexibleBar extends Toolbar {

    private View customTitle;
    private CharSequence title;

    public BZFlexibleBar(Context context) {
        super(context);
    }

    public BZFlexibleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BZFlexibleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the view in place of the title; null brings the text title back.
     */
    public void setCustomFlexTitle(View view) {
        if (customTitle != null) {
            removeView(customTitle);
        }
        customTitle = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            super.setTitle(null);
            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            addView(view, lp);
        } else {
            super.setTitle(title);
        }
    }

    /**
     * The bar's elevation (0 lays it flat).
     */
    public void setElevationStateListAnimator(float elevation) {
        ViewCompat.setElevation(this, elevation);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        // While a custom title shows, the text is kept for later but not shown.
        if (customTitle == null) {
            super.setTitle(title);
        }
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }
}
