/*
 * Compact AmountView variant for list rows. It lets the count fall to 0, shrinks the buttons, and
 * replaces the minus and plus glyph text with drawable icons. initView sets the limits and sizes
 * before the base setup, then overrides text and background on the tagged children. setMinStyle
 * and updatePlusStyle supply the icon backgrounds.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;

public class ListBuyAmountView extends AmountView implements View.OnClickListener {

    public ListBuyAmountView(Context context) {
        super(context);
    }

    public ListBuyAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListBuyAmountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public ListBuyAmountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Set before super.initView, so the base call already sees a minimum and starting count of
        // zero.
        minNum = 0;
        oldNum = 0;
        applySizes();

        super.initView(context, attrs, defStyleAttr, defStyleRes);
        ((TextView) findViewWithTag("minus")).setText("");
        ((TextView) findViewWithTag("plus")).setText("");
        // COMPLEX_UNIT_PX makes 28 a raw pixel size, not sp, so it does not follow the user's font
        // scale.
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
        numberText.setBackgroundColor(ColorHelper.getColor(R.color.transparent));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void applySizes() {
        buttonWidth = 34;
        buttonHeight = 36;
        buttonTextSize = 28;
    }

    @Override
    public void setMinStyle(int minus_background) {
        setBackgroundColor(0);
        ((TextView) findViewWithTag("minus")).setTextColor(Color.WHITE);
        // The ic_minus drawable fills both the first and fourth selector slots, with the middle
        // two null.
        UltimateViewHelper.setBackgroundSelector(
                findViewWithTag("minus"),
                getResources().getDrawable(R.drawable.ic_minus),
                null,
                null,
                getResources().getDrawable(R.drawable.ic_minus));
    }

    @Override
    public void updatePlusStyle() {
        // Replaces the plus background outright with ic_plus, with no selector.
        findViewWithTag("plus").setBackground(getResources().getDrawable(R.drawable.ic_plus));
    }
}
