/*
 * Quantity stepper: a minus button, a number text and a plus button in a row. A button click reads
 * the current text, steps it by addDimensionality, clamps it at minNum, writes it back and reports
 * the old and new values to the AmountChangeListener. Tapping the number opens a
 * NumberKeyboardDialog bound to this view instead. setNum and setOldNum change the value without
 * notifying. onMeasure restyles the buttons on every measure pass, rounding them with half the
 * measured height and picking colours by darkStyle.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.textview.TypefaceTextView;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.zhy.autolayout.utils.AutoUtils;

public class AmountView extends LinearLayout implements View.OnClickListener {

    private AmountChangeListener changeListener;
    private boolean darkStyle;

    protected TextView numberText;
    protected int minNum = 1;
    private int addDimensionality = 1;
    /**
     * Value before the current change, passed to the listener as the old number; it starts equal
     * to minNum, which is 1.
     */
    protected int oldNum = minNum;
    /**
     * Working value of the last click or setNum; getNum parses the text rather than returning this
     * field.
     */
    private int num = 0;

    /**
     * Width, height and text size for both buttons, read when initView builds them.
     */
    protected int buttonWidth = 50;
    protected int buttonHeight = 50;
    protected int buttonTextSize = 36;

    public AmountView(Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    public AmountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AmountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(HORIZONTAL);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setGravity(Gravity.CENTER_VERTICAL);

        TypefaceTextView ivSub = new TypefaceTextView(context);
        LayoutParams layoutParams = new LayoutParams(buttonWidth, buttonHeight);
        ivSub.setLayoutParams(layoutParams);
        ivSub.setText(R.string.text_ic_cart_minus);
        ivSub.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        ivSub.setGravity(Gravity.CENTER);
        ivSub.setTypefaceSelect(2);
        ivSub.setOnClickListener(this);
        // onClick and the styling code find the two buttons by these tags.
        ivSub.setTag("minus");
        // Starts disabled because the initial value equals minNum, so one more decrement would
        // only be clamped back.
        ivSub.setEnabled(false);
        addView(ivSub);
        AutoUtils.auto(ivSub);


        numberText = new TextView(context);
        numberText.setMinWidth(50);
        numberText.setText(BZValue.asString(oldNum));
        numberText.setBackgroundDrawable(null);
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
        numberText.setGravity(Gravity.CENTER);
        numberText.setSingleLine();
        numberText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_333333, context.getTheme()));

        LayoutParams amountViewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        amountViewParams.leftMargin = 10;
        amountViewParams.rightMargin = 10;
        numberText.setLayoutParams(amountViewParams);

        numberText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberKeyboardDialog keyboardDialog = new NumberKeyboardDialog(getContext());
                keyboardDialog.setAmountView(AmountView.this);
                keyboardDialog.show();
            }
        });
        AutoUtils.auto(numberText);
        addView(numberText);

        TypefaceTextView ivAdd = new TypefaceTextView(context);
        LayoutParams ivAddParam = new LayoutParams(buttonWidth, buttonHeight);
        ivAdd.setLayoutParams(ivAddParam);
        ivAdd.setText(R.string.text_ic_cart_plus);
        ivAdd.setTextColor(Color.WHITE);
        ivAdd.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        ivAdd.setTypefaceSelect(2);
        ivAdd.setGravity(Gravity.CENTER);
        ivAdd.setOnClickListener(this);
        ivAdd.setTag("plus");

        addView(ivAdd);
        AutoUtils.auto(ivAdd);
    }

    @Override
    public void onClick(View v) {
        // With empty text, the seed is chosen so one step lands on the first value: minus from 2
        // and plus from 0 both give 1 with a step of 1.
        if (BZUtils.isEmpty(numberText.getText())) {
            if ("minus".equals(v.getTag())) {
                num = 2;
            } else if ("plus".equals(v.getTag())){
                num = 0;
            }
        } else {
            // Otherwise the displayed text, not the num field, is the source of the current value.
            num = BZValue.toInt(numberText.getText());
        }

        if ("minus".equals(v.getTag())) {
            // Example with step 1 and minNum 1: "5" becomes 4 and minus stays enabled, while "2"
            // becomes 1 and minus is disabled.
            num = num - addDimensionality;
            v.setEnabled(num > minNum);
        } else if ("plus".equals(v.getTag())){
            num = num + addDimensionality;
            // Any increase makes decrementing possible again.
            findViewWithTag("minus").setEnabled(true);
        } else {
            findViewWithTag("minus").setEnabled(num > minNum);
        }

        // The clamp runs after the step, so decrementing 2 by a step of 3 gives -1, which is
        // raised to 1.
        if (num < minNum) {
            num = minNum;
        }

        numberText.setText(String.valueOf(num));
        notifyAmountChange();

        // oldNum is updated only after the listener is notified, so the listener receives the
        // previous value as oldNum.
        oldNum = num;
    }

    void notifyAmountChange() {
        if (changeListener != null) {
            changeListener.onAmountChange(this, oldNum, num);
        }
    }

    /**
     * Does not re-check the minus button's enabled state; that happens on the next click or
     * setNum.
     */
    public void setMinNum(int minNum) {
        this.minNum = minNum;
    }

    public int getNum() {
        return BZValue.toInt(numberText.getText());
    }

    /**
     * Updates the minus button and the display without calling the listener; oldNum keeps its
     * value.
     */
    public void setNum(int num) {
        findViewWithTag("minus").setEnabled(num > minNum);
        numberText.setText(String.valueOf(num));
        this.num = num;
    }

    /**
     * Sets the baseline for the next change report and shows that value.
     */
    public void setOldNum(int oldNum) {
        this.oldNum = oldNum;
        setNum(oldNum);
    }

    public void setAddDimensionality(int addDimensionality) {
        this.addDimensionality = addDimensionality;
    }

    public void setOnAmountChangeListener(AmountChangeListener amountChangeListener) {
        this.changeListener = amountChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Half the measured height rounds the ends into full semicircles.
        int radius = getMeasuredHeight() / 2;

        // In dark style, the whole view gets a light rounded background and the minus button gets
        // green text on that same background; otherwise setMinStyle is used.
        if (darkStyle) {
            UltimateViewHelper.setRoundBackground(this, ResourcesCompat.getColor(getResources(), R.color.color_f5f5f5, getContext().getTheme()), radius);
            ( (TextView) findViewWithTag("minus") ).setTextColor(getResources().getColor(R.color.color_24c360));
            UltimateViewHelper.setRoundBackground(findViewWithTag("minus"), ResourcesCompat.getColor(getResources(), R.color.color_f5f5f5, getContext().getTheme()), radius);
        } else {
            setMinStyle(getMeasuredHeight());
        }

        updatePlusStyle();
    }

    public void setMinStyle(int height) {
        setBackgroundColor(0);
        ( (TextView) findViewWithTag("minus") ).setTextColor(Color.WHITE);
        // Minus becomes white on a green pill, with a grey pill in the last state slot of
        // setStateBackground.
        UltimateViewHelper.setStateBackground(findViewWithTag("minus"), UltimateViewHelper.createRoundDrawable(ResourcesCompat.getColor(getResources(), R.color.color_24C360, getContext().getTheme()), height / 2), null, null, UltimateViewHelper.createRoundDrawable(ResourcesCompat.getColor(getResources(), R.color.color_d5d5d5, getContext().getTheme()), height / 2));
    }

    public void updatePlusStyle() {
        UltimateViewHelper.setRoundBackground(findViewWithTag("plus"), ResourcesCompat.getColor(getResources(), R.color.color_24C360, getContext().getTheme()), getMeasuredHeight() / 2);
    }

    public void setDarkStyle(boolean darkStyle) {
        // The styles are applied in onMeasure, so the change shows on the next measure pass.
        this.darkStyle = darkStyle;
        invalidate();
    }

    /**
     * 数量改变回调
     */
    public interface AmountChangeListener {
        /**
         * @param amountView 控件
         * @param oldNum 原来的数量
         * @param newNum 现在的数量
         */
        void onAmountChange(AmountView amountView, int oldNum, int newNum);
    }
}
