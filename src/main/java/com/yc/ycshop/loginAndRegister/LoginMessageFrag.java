/*
 * SMS-code login screen. It requests a code from phone/sms/send and then logs in through
 * phone/sms/login using the framework's openUrl. Responses come back to onConnComplete and
 * onConnError, keyed by the flag each request was sent with. A 60-second resend countdown is
 * driven by run() posting itself every second. The time of the last code request is kept in the
 * ui_display preferences, so reopening the screen resumes the countdown instead of resetting it. A
 * successful login hands the data payload to Tools.dealLogin directly, and a 210 login error opens
 * BindingPwdFrag.
 */
package com.yc.ycshop.loginAndRegister;

import android.view.View;
import android.widget.TextView;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZRelevanceText;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.utils.Tools;

import java.util.Locale;
import java.util.Map;

public class LoginMessageFrag extends LoginBaseFrag implements View.OnClickListener, Runnable {


    /**
     * Seconds left before another code may be requested. run() shows this value and then
     * decrements it.
     */
    private long mEndTime;
    private boolean mIsAddedGuide;

    /**
     * Left empty, so this screen never prefills the saved account.
     */
    @Override
    protected void setInfo(Map<String, Object> preference) {

    }

    @Override
    public int setContentView() {
        return R.layout.lay_login_message;
    }

    @Override
    protected boolean canSetSystemBar() {
        return false;
    }

    @Override
    protected void initButtonAndView() {
        // The verify button's text and background each get a themed colour and a grey variant
        // through the state helpers.
        UltimateViewHelper.setTextColorWithStates((TextView) findViewById(R.id.btn_verify), getColor(R.color.color_24C360), 1, 1, getColor(R.color.color_bbbbbb));
        UltimateViewHelper.setBackgroundDrawableWithStates(findViewById(R.id.btn_verify), UltimateViewHelper.getGradientDrawable(0, 6, getColor(R.color.theme_color), 2), null, null, UltimateViewHelper.getGradientDrawable(0, 6, getColor(R.color.color_bbbbbb), 2));
        BZRelevanceText.relevanceView(new TextView[]{(TextView) findViewById(R.id.et_account), (TextView) findViewById(R.id.et_verify)}, new int[]{11, 6}, (View) findViewById(R.id.btn));
        // seconds elapsed since the last verification code was requested
        long verifyCodeTime60 = (System.currentTimeMillis() - (long) getPreference("ui_display", new String[]{"l_verify_code_time_60"}).get("l_verify_code_time_60")) / 1000;
        // For example, a code sent 15 seconds ago gives verifyCodeTime60 = 15, so mEndTime = 45
        // and the countdown resumes at 45. At 60 seconds or more, the button is instead linked to
        // the account field alone.
        if (verifyCodeTime60 < 60) {
            mEndTime = 60 - verifyCodeTime60;
            disableVerify();
        } else {
            BZRelevanceText.relevanceView(new TextView[]{(TextView) findViewById(R.id.et_account)}, new int[]{11}, (View) findViewById(R.id.btn_verify));
        }
        findViewById(R.id.btn_dynamic_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(new LoginFrag(), false);
            }
        });
        findViewById(R.id.btn_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BBCRequestParams paramsV = new BBCRequestParams();
                paramsV.put("phone", getTextViewText(R.id.et_account));
                paramsV.confitMark();
                // Flag 1 is what onConnComplete uses to recognise the code-send response.
                openUrl(ApiUrls.baseInfoPath("phone/sms/send"), paramsV, 1);
            }
        });
    }

    @Override
    public void onConnComplete(String s, int which, Object[] tag) {
        switch (which) {
            // Stores the send time before starting the countdown, so a reopened screen can compute
            // the remaining seconds in initButtonAndView.
            case 1:
                toast("验证码已发送至您的手机");
                editPreference("ui_display", new String[]{"l_verify_code_time_60"}, new Object[]{System.currentTimeMillis()});
                mEndTime = 60;
                disableVerify();
                break;
            // 10 is the value of REQUEST_LOGIN. The data payload goes straight to Tools.dealLogin,
            // so, unlike dealLoginResult, nothing is saved and MonitorFactory.login is not called.
            case 10:
                Map<String, Object> map = (Map<String, Object>) BZJson.toMap(s).get("data");
                Tools.dealLogin(this, map);
                break;
        }
    }

    @Override
    public void onConnError(String result, int which, Object[] tag) {
        // The result is parsed only after super has handled it. Only a REQUEST_LOGIN error with
        // code 210 is acted on.
        super.onConnError(result, which, tag);
        Map<String, Object> map = BZJson.toMap(result);
        if (which == REQUEST_LOGIN) {
            int resultCode = BZValue.intValue(map.get("code"));
            if (resultCode == 210) {
                // BindingPwdFrag is passed bind type 0 together with the entered verification code
                // and phone, and is started with request code 1.
                startFragmentForResult(new BindingPwdFrag().setArgument(new String[]{"i_bind_type", "s_verify_code", "s_third_phone"}, new Object[]{0, getTextViewText(R.id.et_verify), getTextViewText(R.id.et_account)}), 1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn:
                BBCRequestParams params = new BBCRequestParams();
                params.put("phone", getTextViewText(R.id.et_account));
                params.put("code", getTextViewText(R.id.et_verify));
                params.confitMark();
                // Sent with REQUEST_LOGIN, so the success case in onConnComplete (flag 10) and the
                // 210 branch in onConnError both apply to this request.
                openUrl(ApiUrls.baseInfoPath("phone/sms/login"), params, REQUEST_LOGIN);
                break;
        }
    }

    /**
     * Disables the button immediately. The first run() call follows after 1000 ms, and every later
     * tick is rescheduled by run() itself.
     */
    protected void disableVerify() {
        postDelay(this, 1000);
        setEnable(R.id.btn_verify, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so run() does not touch views after the fragment is destroyed.
        removeCallback(this);
    }

    @Override
    public void run() {
        // Starting from 60, the button shows 60 down to 1, one value per second. When mEndTime
        // reaches 0 the next tick stops rescheduling, restores the label and 13sp size, re-enables
        // the button and links it back to the account field.
        if (mEndTime <= 0) {
            removeCallback(this);
            setText(R.id.btn_verify, "获取验证码");
            ((TextView) findViewById(R.id.btn_verify)).setTextSize(13);
            setEnable(R.id.btn_verify, true);
            BZRelevanceText.relevanceView(new TextView[]{(TextView) findViewById(R.id.et_account)}, new int[]{11}, (View) findViewById(R.id.btn_verify));
            return;
        }
        // Shown at 11sp, smaller than the 13sp idle label, to fit the longer countdown text.
        setText(R.id.btn_verify, String.format(Locale.SIMPLIFIED_CHINESE, "%d秒后重新获取验证码", mEndTime));
        ((TextView) findViewById(R.id.btn_verify)).setTextSize(11);
        postDelay(this, 1000);
        // Decremented after the next tick is scheduled, so the value just shown is always one
        // higher than what the next tick sees.
        mEndTime--;
    }

    @Override
    public boolean isShowProgress(int which) {
        return true;
    }
}
