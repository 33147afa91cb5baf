/*
 * Cart-sized AmountView variant. It fixes the button sizes before the base view builds itself,
 * then restyles the children tagged "minus" and "plus" with rounded grey shapes and cart glyph
 * strings. It overrides initView, setMinStyle and updatePlusStyle of AmountView. The minus child
 * must be a TypefaceTextView, or the cast in setMinStyle throws ClassCastException.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.textview.TypefaceTextView;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;

public class CartAmountView extends AmountView implements View.OnClickListener {

    public CartAmountView(Context context) {
        super(context);
    }

    public CartAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CartAmountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public CartAmountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The three size fields are assigned before the base initView runs, so any use of them
        // inside that call sees 64, 40 and 30 rather than earlier values.
        applySizes();

        super.initView(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only writes the three fields. Calling it again later does not resize buttons that already
     * exist.
     */
    public void applySizes() {
        buttonWidth = 64;
        buttonHeight = 40;
        buttonTextSize = 30;
    }

    @Override
    public void setMinStyle(int minus_background) {
        // Color 0 is fully transparent, so only the shaped buttons show colour.
        setBackgroundColor(0);
        TypefaceTextView minusView = (TypefaceTextView) findViewWithTag("minus");
        minusView.setText(R.string.text_ic_cart_minus_new);
        minusView.setTextColor(Color.WHITE);
        // The selector gets a grey (999999) rounded rectangle as its first drawable and a lighter
        // (dedede) one as its fourth, both with corner radius 30. The two middle slots stay null.
        UltimateViewHelper.setBackgroundSelector(findViewWithTag("minus"),
                new ShapeBuilder()
                        .useRectangle()
                        .setColor(ColorHelper.getColor(R.color.color_999999))
                        .setCornerRadius(30.0F)
                        .build(),
                null,
                null,
                new ShapeBuilder()
                        .useRectangle()
                        .setColor(ColorHelper.getColor(R.color.color_dedede))
                        .setCornerRadius(30.0F)
                        .build());
    }

    @Override
    public void updatePlusStyle() {
        ((TypefaceTextView) findViewWithTag("plus")).setText(R.string.text_ic_cart_plus_new);
        // Builds one grey rectangle with radius 30 and applies it straight to the plus view, with
        // no lighter alternative drawable as minus has.
        new ShapeBuilder()
                .useRectangle()
                .setColor(ColorHelper.getColor(R.color.color_999999))
                .setCornerRadius(30.0F)
                .applyTo(findViewWithTag("plus"));
    }
}
