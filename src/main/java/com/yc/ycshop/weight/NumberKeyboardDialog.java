/*
 * A bottom-anchored, full-width numeric keypad dialog that edits the count held by an AmountView.
 * show() seeds a digit buffer from the AmountView's current number. Digit and delete keys edit
 * that buffer and mirror it into the input text. Submit parses the buffer, raises anything below
 * the minimum to that minimum, writes the result back and notifies the AmountView. setAmountView
 * must be called before show(), and the buffer exists only after show() has run.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;

import java.util.List;
import com.zhy.autolayout.utils.AutoUtils;

public class NumberKeyboardDialog extends BaseDialog implements View.OnClickListener {

    private AmountView amountView;
    private TextView inputView;
    /**
     * Digits typed so far. It is recreated on every show(), so the key handlers depend on show()
     * having run first.
     */
    private StringBuffer inputBuffer;
    private ImageView deleteButton;
    private int currentNum = 0;
    /**
     * Floor applied on submit. An empty buffer parses as 0 and is raised to 1.
     */
    private int minNum = 1;

    public NumberKeyboardDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {

        setContentView(R.layout.lay_dialog_numberkeyboard);

        View mView = getContentView();

        inputView = (TextView) mView.findViewById(R.id.tv_input);
        deleteButton = (ImageView) mView.findViewById(R.id.iv_delete);

        mView.findViewById(R.id.iv_delete).setOnClickListener(this);
        mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mView.findViewById(R.id.tv_submit).setOnClickListener(this);
        mView.findViewById(R.id.tv_one).setOnClickListener(this);
        mView.findViewById(R.id.tv_two).setOnClickListener(this);
        mView.findViewById(R.id.tv_three).setOnClickListener(this);
        mView.findViewById(R.id.tv_four).setOnClickListener(this);
        mView.findViewById(R.id.tv_five).setOnClickListener(this);
        mView.findViewById(R.id.tv_six).setOnClickListener(this);
        mView.findViewById(R.id.tv_seven).setOnClickListener(this);
        mView.findViewById(R.id.tv_eight).setOnClickListener(this);
        mView.findViewById(R.id.tv_nine).setOnClickListener(this);
        mView.findViewById(R.id.tv_zero).setOnClickListener(this);

        AutoUtils.auto(mView);

        setCanceledOnTouchOutside(true);

        getWindow().setBackgroundDrawable(new ColorDrawable());
    }


    @Override
    public void show() {
        super.show();
        currentNum = amountView.getNum();
        inputView.setText(String.valueOf(currentNum));
        inputBuffer = new StringBuffer();
        // Seeding the buffer with the current value means typing appends to it. For example, a
        // shown 0 followed by the 5 key gives "05", which submits as 5.
        inputBuffer.append(currentNum);
    }


    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        //去掉Dialog默认的padding
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();

        //设置Dialog的位置，此处为底部
        params.gravity = Gravity.BOTTOM;

        //设置Dialog的宽度为全屏
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_one:
                appendDigit(1);
                break;
            case R.id.tv_two:
                appendDigit(2);
                break;
            case R.id.tv_three:
                appendDigit(3);
                break;
            case R.id.tv_four:
                appendDigit(4);
                break;
            case R.id.tv_five:
                appendDigit(5);
                break;
            case R.id.tv_six:
                appendDigit(6);
                break;
            case R.id.tv_seven:
                appendDigit(7);
                break;
            case R.id.tv_eight:
                appendDigit(8);
                break;
            case R.id.tv_nine:
                appendDigit(9);
                break;
            case R.id.tv_zero:
                appendDigit(0);
                break;
            case R.id.iv_delete:
                deleteDigit();
                break;
            case R.id.tv_cancel:
                this.dismiss();
                break;
            case R.id.tv_submit:
                int inputNum = 0;

                if (inputBuffer.length() > 0) {
                    // Only the first 9 characters are parsed, because 999999999 still fits in an
                    // int while a tenth digit could overflow Integer.valueOf. For example,
                    // "12345678901" submits as 123456789.
                    int maxLenth = inputBuffer.toString().length() > 9 ? 9 : inputBuffer.toString().length();
                    inputNum = Integer.valueOf(inputBuffer.toString().substring(0, maxLenth));
                }

                // Empty input and an input of 0 both arrive here as 0, below the default minimum
                // of 1, so both submit the minimum.
                if (inputNum < minNum) {
                    amountView.setNum(minNum);

                } else {
                    amountView.setNum(inputNum);
                }

                // Called after setNum so the AmountView reacts to the value just written.
                amountView.notifyAmountChange();
                this.dismiss();
                break;
        }

    }


    public void appendDigit(int digit) {

        // A zero is ignored while the buffer is empty, so no leading zero can be typed. Any other
        // digit, or a zero after a digit, is appended.
        if ((inputBuffer.length() != 0 || digit != 0)) {
            inputBuffer.append(digit);
        } else {
            return;
        }

        inputView.setText(inputBuffer);

        // Typing brings back the delete key that deleteDigit may have hidden.
        if (deleteButton.getVisibility() == View.GONE) {
            deleteButton.setVisibility(View.VISIBLE);
        }

    }


    public synchronized void deleteDigit() {

        // Each press removes the last character. The delete key is hidden only when it is pressed
        // on an already empty buffer, so it disappears one press after the last digit is gone.
        if (inputBuffer.length() > 0) {
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            inputView.setText(inputBuffer);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }


    public void setAmountView(AmountView amountView) {
        this.amountView = amountView;
    }


    /**
     * Left empty: the dialog does no pointer capture and offers no keyboard shortcuts.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {

    }


}
