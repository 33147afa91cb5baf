/*
 * A RelativeLayout that carries a badge through a BadgeViewHelper anchored at its right-top
 * corner. Touches go to the helper first, which can fall back to normal RelativeLayout handling
 * through superOnTouchEvent. The badge is painted after the children. The public setters pass
 * text, hiding and the drag-dismiss delegate straight to the helper.
 */
package com.yc.ycshop.weight.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class BadgeLayout extends RelativeLayout implements BadgeTarget {

    private BadgeViewHelper helper;

    public BadgeLayout(Context context) {
        this(context, null);
    }

    public BadgeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new BadgeViewHelper(this, context, attrs, BadgeViewHelper.BadgeGravity.RightTop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return helper.onTouchEvent(event);
    }

    @Override
    public boolean superOnTouchEvent(MotionEvent event) {
        // Skips the override above; calling onTouchEvent here would route back into the helper.
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the badge sits on top of them.
        super.dispatchDraw(canvas);
        helper.drawBadge(canvas);
    }

    public void setBadgeText(String text) {
        helper.showTextBadge(text);
    }

    public void hideBadge() {
        helper.hideBadge();
    }

    public void setDragDismissDelegage(DragDismissDelegate delegate) {
        helper.setDragDismissDelegate(delegate);
    }

    public BadgeViewHelper getBadgeViewHelper() {
        return helper;
    }
}
