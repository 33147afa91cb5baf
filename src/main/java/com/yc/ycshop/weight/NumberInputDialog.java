/*
 * Shows an on-screen digit keypad, docked at the bottom of the screen, for typing a quantity for
 * an AmountView. show() copies the AmountView's current number into both the display and the
 * mNumber buffer, so setAmountView must come first, and typing continues after the existing
 * digits. Digit keys append to the buffer, the delete key removes its last character, and the
 * display is refreshed after each change. Submit parses the buffer, caps it to the int range,
 * raises it to mMinNum if lower, writes it into the AmountView, notifies it and closes; cancel
 * closes without writing.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.yc.ycshop.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 描述：数字键盘
 */
public class NumberInputDialog extends BaseDialog implements View.OnClickListener {
    private int num = 0;
    private AmountView mAmountView;
    private int mMinNum = 1;
    private TextView tvInput;
    private ImageView ivDelete;
    /**
     * Digits typed so far; it is created fresh on every show(), so input, delete and submit rely
     * on show() having run first.
     */
    private StringBuffer mNumber;


    public NumberInputDialog(Context context) {
        super(context);
    }

    public NumberInputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void builder() {
        setContentView(R.layout.lay_dialog_numberkeyboard);
        View dialogView = getContentView();

        tvInput = (TextView) dialogView.findViewById(R.id.tv_input);
        ivDelete = (ImageView) dialogView.findViewById(R.id.iv_delete);

        dialogView.findViewById(R.id.iv_delete).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_submit).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_one).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_two).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_three).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_four).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_five).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_six).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_seven).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_eight).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_nine).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_zero).setOnClickListener(this);

        // Scales the inflated layout through AutoUtils.
        AutoUtils.auto(dialogView);
        // Tapping outside the keypad closes it without writing anything to the AmountView.
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void show() {
        super.show();
        num = mAmountView.getNum();
        tvInput.setText(String.valueOf(num));
        mNumber = new StringBuffer();
        mNumber.append(num);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Applied on each start: a transparent background, the window pinned to the bottom edge,
        // full screen width and a height that fits the keypad.
        Window win = getWindow();
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                delete();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_submit:
                // With an empty buffer the value stays 0, which falls below the default mMinNum of
                // 1 and so is submitted as 1.
                int submitNum = 0;
                if (mNumber.length() > 0) {
                    int endIndex = mNumber.toString().length();
                    // Only the first ten characters are parsed, so "12345678901" submits
                    // 1234567890, while "9999999999" exceeds the int range and ends up as
                    // 2147483647.
                    if (endIndex > 10) {
                        endIndex = 10;
                    }
                    // ten digits can exceed the int range, so parse as long and cap
                    long parsed = Long.parseLong(mNumber.toString().substring(0, endIndex));
                    submitNum = (int) Math.min(parsed, Integer.MAX_VALUE);
                }
                // A typed value below mMinNum, such as 0 with a minimum of 1, is replaced by the
                // minimum.
                if (submitNum < mMinNum) {
                    //不小于最小购买数
                    mAmountView.setNum(mMinNum);
                } else {
                    mAmountView.setNum(submitNum);
                }
                mAmountView.notifyAmountChange();
                dismiss();
                break;
            case R.id.tv_one:
                input(1);
                break;
            case R.id.tv_two:
                input(2);
                break;
            case R.id.tv_three:
                input(3);
                break;
            case R.id.tv_four:
                input(4);
                break;
            case R.id.tv_five:
                input(5);
                break;
            case R.id.tv_six:
                input(6);
                break;
            case R.id.tv_seven:
                input(7);
                break;
            case R.id.tv_eight:
                input(8);
                break;
            case R.id.tv_nine:
                input(9);
                break;
            case R.id.tv_zero:
                input(0);
                break;
        }
    }

    /**
     * Appends one digit to the buffer and redisplays it. A zero pressed while the buffer is empty
     * is dropped, so the entry never starts with a typed leading zero. The delete icon is shown
     * again once a digit is added.
     */
    public void input(int number) {
        if (mNumber.length() == 0 && number == 0) {
            return;
        }
        mNumber.append(number);
        tvInput.setText(mNumber);
        if (ivDelete.getVisibility() == View.GONE) {
            ivDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the last digit and refreshes the display. Pressing delete on an already empty buffer
     * hides the delete icon instead, and the next input call shows it again.
     */
    public synchronized void delete() {
        if (mNumber.length() > 0) {
            mNumber.deleteCharAt(mNumber.length() - 1);
            tvInput.setText(mNumber);
        } else {
            ivDelete.setVisibility(View.GONE);
        }
    }

    public void setAmountView(AmountView amountView) {
        mAmountView = amountView;
    }

}
