package com.yc.ycshop.weight;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zhy.autolayout.b_2;

/**
 * CardView whose XML children get AutoLayoutParams.
 */
public class AutoCardView extends CardView {
    private com.zhy.autolayout.c.a_2 autoLayoutHelper = new com.zhy.autolayout.c.a_2(this);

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
        // Skipped in the layout editor preview; it runs before the card measures its children.
        if (!isInEditMode())
            autoLayoutHelper.a();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public AutoCardView.AutoLayoutParams generateLayoutParams(AttributeSet attrs) {
        // Lets children inflated from XML keep the extra layout info parsed from their attributes.
        return new AutoCardView.AutoLayoutParams(getContext(), attrs);
    }

    public static class AutoLayoutParams extends FrameLayout.LayoutParams implements com.zhy.autolayout.c.a_2.a_3 {
        private b_2 autoLayoutInfo;

        public AutoLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            autoLayoutInfo = com.zhy.autolayout.c.a_2.a(c, attrs);
        }

        @Override
        public b_2 a() {
            return autoLayoutInfo;
        }
    }

}
