/*
 * Lets the user edit the quantity held by an AmountView in a dialog with a text field and minus,
 * plus and confirm buttons. setAmountView must be called before show(), which copies the view's
 * current number into the field and disables minus when that number is already at mMinNum. Minus
 * and plus rewrite the field in steps of mAddDimensionality and never go below mMinNum. Only
 * confirm, or the keyboard's Done action, writes the field back to the AmountView, notifies it and
 * closes the dialog.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.yc.ycshop.R;

public class NumChangeDialog extends BaseDialog implements View.OnClickListener {
    private AmountView mAmountView;
    private TextView mEtNum;
    private AmountView.AmountChangeListener mOnAmountChangeListener;
    /**
     * Lower bound applied both when stepping and when confirming.
     */
    private int mMinNum = 1;
    /**
     * Step size used by the minus and plus buttons.
     */
    private int mAddDimensionality = 1;
    private int mOldNum = 1;
    private int num = 0;

    public NumChangeDialog(Context context) {
        super(context, R.style.DialogScalePopupStyle);
    }

    @Override
    protected void builder() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.lay_num_change, null);
        setContentView(dialogView);

        mEtNum = (TextView) findViewById(R.id.et);

        // The confirm button and both step buttons all route into onClick below.
        setOnClick(this, new int[]{R.id.tv, R.id.tv_minus, R.id.tv_plus});
        UltimateViewHelper.setTextColorWithStates((TextView) findViewById(R.id.tv_minus), ResourcesCompat.getColor(getResources(), R.color.color_theme, getContext().getTheme()),
                1, 1,
                ResourcesCompat.getColor(getResources(), R.color.color_e6e6e6, getContext().getTheme()));
        UltimateViewHelper.setCornerRadius(findViewById(R.id.tv), ResourcesCompat.getColor(getResources(), R.color.color_theme, getContext().getTheme()), 10.0F);
        UltimateViewHelper.setCornerRadius(mEtNum, 0, 2f, ResourcesCompat.getColor(getResources(), R.color.color_c3c3c3, getContext().getTheme()), 1);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        //软键盘监听
        mEtNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Done replaces a value of zero or less with 1, then runs the same path as tapping
                // confirm, so the mMinNum clamp still applies; returning true marks the action as
                // handled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //数量至少为1
                    int num = BZValue.intValue(v.getText());
                    if (num <= 0) {
                        v.setText("1");
                        BZToast.showShort("购买数量至少为1");
                    }
                    NumChangeDialog.this.onClick(findViewById(R.id.tv));
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Reads from mAmountView, so show() fails if setAmountView was never called; num is
        // overwritten again by later step clicks.
        num = mAmountView.getNum();
        findViewById(R.id.tv_minus).setEnabled(num > mMinNum);
        mEtNum.setText(String.valueOf(num));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv://确认
                // The typed value is written to the AmountView, raised to mMinNum if it is below it.
                int confirmNum = BZValue.intValue(mEtNum.getText());
                if (confirmNum < mMinNum) {
                    confirmNum = mMinNum;
                }
                mAmountView.setNum(confirmNum);
                mAmountView.notifyAmountChange();
                dismiss();
                break;
            case R.id.tv_minus:
            case R.id.tv_plus:
                // An empty field is given a seed so that one step lands on 1: minus starts from 2
                // and plus from 0, and with a step of 1 both yield 1.
                if (BZUtils.isEmpty(mEtNum.getText())) {
                    if (v.getId() == R.id.tv_minus) {
                        num = 2;
                    } else if (v.getId() == R.id.tv_plus) {
                        num = 0;
                    }
                } else {
                    num = BZValue.intValue(mEtNum.getText());
                }
                if (v.getId() == R.id.tv_minus) {
                    num -= mAddDimensionality;
                    // The enabled state is judged on the stepped value before clamping: from 3
                    // with a step of 1 and a minimum of 1, the result 2 keeps minus enabled, while
                    // from 2 the result 1 disables it.
                    v.setEnabled(num > mMinNum);
                } else if (v.getId() == R.id.tv_plus) {
                    num += mAddDimensionality;
                    // Any increase leaves room to decrease again.
                    findViewById(R.id.tv_minus).setEnabled(true);
                } else {
                    findViewById(R.id.tv_minus).setEnabled(num > mMinNum);
                }

                //不小于最小购买数
                if (num < mMinNum) {
                    num = mMinNum;
                }
                mEtNum.setText(String.valueOf(num));
                mOldNum = num;
                break;
            default:
                break;
        }
    }

    public void setAmountView(AmountView amountView) {
        mAmountView = amountView;
    }

}
