/*
 * The view operations that BadgeViewHelper and the drag overlay need from the view that carries a
 * badge.
 */
package com.yc.ycshop.weight.badgeview;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public interface BadgeTarget {
    Context getContext();

    View getRootView();

    void postInvalidate();

    ViewParent getParent();

    int getWidth();

    int getHeight();

    boolean getGlobalVisibleRect(Rect rect);

    /**
     * The other methods match View's own and are inherited, so only this one needs writing, to
     * reach the view's normal touch handling.
     */
    boolean superOnTouchEvent(MotionEvent event);
}
