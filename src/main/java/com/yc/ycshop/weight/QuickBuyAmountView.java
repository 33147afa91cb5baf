/*
 * Larger AmountView variant with a floor of 0, wide buttons, and flat grey shapes whose rounding
 * is split between minus and plus. initView fixes the limits and sizes before the base setup runs.
 * setMinStyle and updatePlusStyle then style the children tagged "minus" and "plus".
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;

public class QuickBuyAmountView extends AmountView implements View.OnClickListener {

    public QuickBuyAmountView(Context context) {
        super(context);
    }

    public QuickBuyAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickBuyAmountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public QuickBuyAmountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Assigned before super.initView, so the base call already works with a minimum and start
        // of 0. It also sees 120 by 60 buttons with text size 48.
        minNum = 0;
        oldNum = 0;
        applySizes();

        super.initView(context, attrs, defStyleAttr, defStyleRes);
    }

    public void applySizes() {
        buttonWidth = 120;
        buttonHeight = 60;
        buttonTextSize = 48;
    }

    @Override
    public void setMinStyle(int minus_background) {
        // A transparent container background, so only the two shaped buttons show colour.
        setBackgroundColor(0);
        ((TextView) findViewWithTag("minus")).setTextColor(Color.WHITE);
        // Grey (999999) first slot and lighter (dedede) fourth slot, with the middle slots null.
        // The radius arguments 0, 10, 10, 0 complement the plus button's 10, 0, 0, 10: each
        // position that is 10 there is 0 here.
        UltimateViewHelper.setBackgroundSelector(findViewWithTag("minus"),
                new ShapeBuilder()
                        .useRectangle()
                        .setColor(ColorHelper.getColor(R.color.color_999999))
                        .setCornerRadii(0f, 10f, 10f, 0f)
                        .build(),
                null,
                null,
                new ShapeBuilder()
                        .useRectangle()
                        .setColor(ColorHelper.getColor(R.color.color_dedede))
                        .setCornerRadii(0f, 10f, 10f, 0f)
                        .build());
    }

    @Override
    public void updatePlusStyle() {
        // A single grey shape applied straight to the plus view. Unlike minus, it has no lighter
        // alternative drawable.
        new ShapeBuilder()
                .useRectangle()
                .setColor(ColorHelper.getColor(R.color.color_999999))
                .setCornerRadii(10f, 0f, 0f, 10f)
                .applyTo(findViewWithTag("plus"));
    }
}
