/*
 * CardView whose children can use the auto-layout attributes. generateLayoutParams stores each
 * child's AutoLayoutInfo, read from XML. onMeasure asks AutoLayoutHelper to adjust the children
 * from that info before the normal measure runs.
 */
package com.yc.ycshop.weight;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zhy.autolayout.AutoLayoutHelper;
import com.zhy.autolayout.AutoLayoutInfo;

public class AutoCardView extends CardView {
    private AutoLayoutHelper autoLayoutHelper = new AutoLayoutHelper(this);

    public AutoCardView(Context context) {
        super(context);
    }

    public AutoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AutoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The adjustment must come before super.onMeasure so children are measured with the
        // adjusted params; it is skipped in the layout editor.
        if (!isInEditMode())
            autoLayoutHelper.adjustChildren();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public AutoCardView.AutoLayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returning AutoLayoutParams is what lets the helper find each child's AutoLayoutInfo;
        // children inflated from XML get their params here.
        return new AutoCardView.AutoLayoutParams(getContext(), attrs);
    }

    public static class AutoLayoutParams extends FrameLayout.LayoutParams implements AutoLayoutHelper.AutoLayoutParams {
        private AutoLayoutInfo autoLayoutInfo;

        public AutoLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // Read once from the child's XML attributes and kept for every later measure.
            autoLayoutInfo = AutoLayoutHelper.getAutoLayoutInfo(c, attrs);
        }

        @Override
        public AutoLayoutInfo getAutoLayoutInfo() {
            return autoLayoutInfo;
        }
    }

}
