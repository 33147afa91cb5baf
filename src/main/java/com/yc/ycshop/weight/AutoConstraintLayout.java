/*
 * Lets children of a ConstraintLayout use AutoLayout's scaled sizes. Each child inflated from XML
 * gets this class's LayoutParams, which read the AutoLayout attributes into an AutoLayoutInfo.
 * Before every measure pass, the helper walks the children and applies that info to their params.
 * ConstraintLayout then measures as usual.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zhy.autolayout.AutoLayoutHelper;
import com.zhy.autolayout.AutoLayoutInfo;

/**
 * ConstraintLayout whose children's sizes from XML are scaled by AutoLayout before measuring, like
 * AutoCardView.
 */
public class AutoConstraintLayout extends ConstraintLayout {
    private final AutoLayoutHelper autoLayoutHelper = new AutoLayoutHelper(this);

    public AutoConstraintLayout(Context context) {
        super(context);
    }

    public AutoConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Skipped in the layout editor preview. The adjustment must run before super.onMeasure so
        // that measuring sees the scaled sizes.
        if (!isInEditMode())
            autoLayoutHelper.adjustChildren();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Called during inflation for each XML child, which is how children get their
        // AutoLayoutInfo.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Params built in code carry no AutoLayoutInfo, so getAutoLayoutInfo returns null for such
        // a child.
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Params copied from another type also start without AutoLayoutInfo.
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other params types makes the framework convert them through
        // generateLayoutParams(ViewGroup.LayoutParams) when a child is added.
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends ConstraintLayout.LayoutParams implements AutoLayoutHelper.AutoLayoutParams {
        /**
         * Set only by the XML constructor; null otherwise.
         */
        private AutoLayoutInfo autoLayoutInfo;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            autoLayoutInfo = AutoLayoutHelper.getAutoLayoutInfo(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        @Override
        public AutoLayoutInfo getAutoLayoutInfo() {
            return autoLayoutInfo;
        }
    }
}
