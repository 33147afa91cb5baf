/*
 * Runs the forgot-password screen, where the user enters a phone number, requests an SMS code, and
 * submits the number, code and a new password. The fragment is its own Runnable: disableVerify
 * posts it, and run() ticks the resend countdown in mEndTime once a second until it reaches zero.
 * The send time is stored under the same preference key that EditTelFrag uses, so a recent send on
 * either screen delays the other. Tapping the bottom number opens a dialog through showDialog, and
 * the positive button places a call to that number.
 */
package com.yc.ycshop.loginAndRegister;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkfoundation.BZRelevanceText;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;

import java.util.Locale;

/**
 * The fragment instance itself is the countdown runnable, so removeCallback(this) in run() cancels
 * the one task that is pending.
 */
public class ForgetPwdFrag extends BZNetFrag implements View.OnClickListener, Runnable {
    private String mVerifyCode;
    /**
     * Seconds left before the SMS button is re-enabled; set to 60 after a send or to the remainder
     * computed in initEvent.
     */
    private long mEndTime;
    private final int DIALOG_PHONE=0X0004;
    @Override
    protected int setContentView() {
        return R.layout.lay_forget_pwd;
    }

    @Override
    protected void initView() {
        // The flexible bar is made transparent and hidden, and a custom close view (tftv_close)
        // takes over closing the screen.
        getFlexibleBar().setBackgroundColor(0);
        getFlexibleAppBarLayout().setBackgroundColor(0);
        getFlexibleAppBarLayout().setElevationStateListAnimator(0);
        getFlexibleBar().setVisibility(View.GONE);
        setText(R.id.tv_bottom_text, "400-000-0000");
    }

    @Override
    protected boolean canSetSystemBar() {
        return false;
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        setOnClick(this, R.id.btn, R.id.btn_verify, R.id.tftv_close,R.id.tv_bottom_text);
        UltimateViewHelper.setBackgroundDrawableWithStates(findViewById(R.id.btn),
                UltimateViewHelper.getGradientDrawable(getColor(R.color.color_24C360), ScreenInfo.dip2Px(22)),
                null, null, UltimateViewHelper.getGradientDrawable(getColor(R.color.color_bbbbbb), ScreenInfo.dip2Px(22)));
        UltimateViewHelper.setTextColorWithStates((TextView)findViewById(R.id.btn_verify), getColor(R.color.color_24C360),1,1,getColor(R.color.color_bbbbbb));
        UltimateViewHelper.setBackgroundDrawableWithStates(findViewById(R.id.btn_verify),
                UltimateViewHelper.getGradientDrawable(0, 6, getColor(R.color.theme_color), 2),
                null, null, UltimateViewHelper.getGradientDrawable(0, 6, getColor(R.color.color_bbbbbb), 2));
        // Ties account, code and new password to the submit button with lengths 11, 6 and 6.
        BZRelevanceText.relevanceView(new TextView[]{(TextView) findViewById(R.id.et_account),
                        (TextView) findViewById(R.id.et_verify), (TextView) findViewById(R.id.et_pwd)},
                new int[]{11, 6, 6}, (View) findViewById(R.id.btn));
        // Example: sent 20 s ago gives s = 20 and mEndTime = 40. If 60 s or more have passed, only
        // then is the SMS button tied to the account field; otherwise run() ties it when the
        // countdown ends.
        long s = (System.currentTimeMillis() - (Long) getPreference("ui_display", "l_verify_code_time_60").get("l_verify_code_time_60")) / 1000;
        if (s < 60) {
            mEndTime = 60 - s;
            disableVerify();
        } else {
            BZRelevanceText.relevanceView(new TextView[]{(TextView) findViewById(R.id.et_account)},
                    new int[]{11},
                    (View) findViewById(R.id.btn_verify));
        }
    }

    @Override
    public void onConnComplete(String data, int flag, Object... args) {
        // Flag 1 is the SMS request and flag 3 the password reset, matching the openUrl calls in
        // onClick.
        switch (flag) {
            case 1:
                toast("验证码已发送至您的手机");
                editPreference("ui_display", new String[]{"l_verify_code_time_60"}, new Object[]{System.currentTimeMillis()});
                mEndTime = 60;
                disableVerify(); //发送验证码成功
                break;
            case 3:
                toast("密码修改成功");
                // After a successful reset the back stack returns to its top.
                popBackToTop();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tftv_close:
                // The fragment is popped only when onActionHomePress does not handle the close.
                if (!onActionHomePress()) {
                    popViewFragmentAnimated(true);
                }
                break;
            case R.id.tv_bottom_text:
                // The displayed number is passed as the dialog tag; onPrepareDialog sets it and
                // OnCallPhoneListener dials it.
                showDialog(DIALOG_PHONE,null, getTextViewText(R.id.tv_bottom_text));
                break;
            case R.id.btn_verify:
                openUrl(ApiUrls.baseInfoPath("sms/phone/rest"), new BBCRequestParams(new String[]{"phone"}, new String[]{getTextViewText(R.id.et_account)}).confitMark(), 1);
                break;
            case R.id.btn:
                // The field values map in order to phone, code and password; the result comes back
                // as flag 3.
                openUrl(ApiUrls.baseInfoPath("sms/reset/pwd"), new BBCRequestParams(new String[]{"phone", "code", "password"},
                        new String[]{getTextViewText(R.id.et_account), getTextViewText(R.id.et_verify), getTextViewText(R.id.et_pwd)}).confitMark(), 3);
                break;
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Back always pops to the top and reports the press as handled.
        popBackToTop();
        return true;
    }

    protected void disableVerify() {
        // The button is disabled at once; the first tick runs one second later.
        postDelay(this, 1000);
        setEnable(R.id.btn_verify, false);
    }

    @Override
    public boolean isShowProgress(int flag) {
        return true;
    }

    @Override
    public void run() {
        // At zero the label, text size and enabled state are restored, and the button is tied to
        // the account field again so its state follows the input.
        if (mEndTime <= 0) {
            removeCallback(this);
            setText(R.id.btn_verify, "获取验证码");
            ((TextView)findViewById(R.id.btn_verify)).setTextSize(13);
            setEnable(R.id.btn_verify, true);
            BZRelevanceText.relevanceView(new TextView[]{(TextView) findViewById(R.id.et_account)},
                    new int[]{11},
                    (View) findViewById(R.id.btn_verify));
            return;
        }
        setText(R.id.btn_verify, String.format(Locale.SIMPLIFIED_CHINESE, "%d秒后重新获取验证码", mEndTime));
        ((TextView)findViewById(R.id.btn_verify)).setTextSize(11);
        postDelay(this, 1000);
        mEndTime--;

    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args, Object tag) {
        // Only DIALOG_PHONE builds a dialog; any other id gets null.
        switch (id) {
            case DIALOG_PHONE:
                return new BZAlertDialog(getContext()).setTitle("拨打电话")
                        .setMessage((String) tag).
                                setOnIOSAlertClickListener(new OnCallPhoneListener());
        }
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args, Object tag) {
        super.onPrepareDialog(id, dialog, args, tag);
        // The tag is set on every showing, so the dialog carries the current number. The cast
        // assumes every dialog from onCreateDialog is a BaseDialog.
        BZAlertDialog alertDialog=null;
        if (dialog instanceof BZAlertDialog) {
            alertDialog=(BZAlertDialog)dialog;
        }
        ((BaseDialog) dialog).setTag(tag);
        switch (id) {
            case DIALOG_PHONE:
                if (alertDialog!=null){
                    alertDialog.setPositiveText("呼叫");
                }
                break;
        }
    }

    /**
     * Handles the phone dialog's buttons: the positive one dials the number carried in the tag,
     * and the other buttons do nothing here.
     */
    private class OnCallPhoneListener implements BZAlertDialog.OnIOSAlertClickListener {


        @Override
        public void onIOSClick(View v, Object tag, int flag) {
            switch (v.getId()){
                case R.id.btn_positive:
                    BZService.callDial(getContext(), (String) tag);
                    break;

            }
        }
    }
}
