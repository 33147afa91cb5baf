/*
 * Runs the phone-binding step of a third-party login: the user enters a phone number and an SMS
 * code, and the fragment submits them with the third-party profile passed in its arguments.
 * Request code 1 sends the SMS code. Request code 2 binds the phone, and success hands the
 * returned data to Tools.dealLogin. A 60-second resend countdown is driven by this fragment as a
 * Runnable, with mEndTime as the shared counter and a stored send time so reopening the screen
 * resumes the countdown. If the bind fails with server code 210, the fragment opens BindingPwdFrag
 * in binding mode, passing it the type and profile map cached on the last submit.
 */
package com.yc.ycshop.loginAndRegister;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZRelevanceText;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.utils.Tools;

import java.util.Locale;
import java.util.Map;

public class BindingPhoneFrag extends BZNetFrag implements View.OnClickListener, Runnable {

    /**
     * Seconds left in the resend countdown; run() shows it and then decrements it.
     */
    private long mEndTime;
    private String mVerifyCode;
    /**
     * Cached from the fragment arguments on each submit so onConnError can forward them to
     * BindingPwdFrag.
     */
    private String mType;
    private Map<String, String> mThirdInfoMap;

    @Override
    protected int setContentView() {
        return R.layout.lay_binding_phone;
    }

    @Override
    protected void initView() {
        // Makes the bar and app bar transparent and flat, then hides the bar entirely.
        getFlexibleBar().setBackgroundColor(Color.TRANSPARENT);
        getFlexibleAppBarLayout().setBackgroundColor(Color.TRANSPARENT);
        getFlexibleAppBarLayout().setElevationStateListAnimator(0);
        getFlexibleBar().setVisibility(View.GONE);
    }

    protected boolean canSetSystemBar() {
        return false;
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        setOnClick(this, R.id.btn, R.id.btn_verify, R.id.tftv_close);
        UltimateViewHelper.setBackgroundDrawableWithStates(
                findViewById(R.id.btn)
                , UltimateViewHelper.getGradientDrawable(
                        getColor(R.color.color_24C360)
                        , ScreenInfo.dip2Px(22))
                , null
                , null
                , UltimateViewHelper.getGradientDrawable(
                        getColor(R.color.color_bbbbbb)
                        , ScreenInfo.dip2Px(22)));

        UltimateViewHelper.setTextColorWithStates((TextView) findViewById(R.id.btn_verify)
                , getColor(R.color.color_24C360)
                , 1
                , 1
                , getColor(R.color.color_bbbbbb));
        UltimateViewHelper.setBackgroundDrawableWithStates(
                findViewById(R.id.btn_verify)
                , UltimateViewHelper.getGradientDrawable(0, 6, getColor(R.color.theme_color), 2)
                , null
                , null
                , UltimateViewHelper.getGradientDrawable(0, 6, getColor(R.color.color_bbbbbb), 2));

        // Links the account and code fields, with lengths 11 and 6, to the submit button.
        BZRelevanceText.relevanceView(new TextView[]{
                (TextView) findViewById(R.id.et_account),
                (TextView) findViewById(R.id.et_verify),
        }, new int[]{11, 6}, (View) findViewById(R.id.btn));

        // Elapsed whole seconds since the last successful send, read from the "ui_display"
        // preference written in onConnComplete; for example, a send 45 s ago gives 45.
        long second = (System.currentTimeMillis() - (Long) getPreference("ui_display", new String[]{"l_verify_code_time_60"}).get("l_verify_code_time_60")) / 1000;
        if (second < 60) {//继续上一次倒计时
            // Resumes the countdown with the remaining time, e.g. 60 - 45 = 15 seconds, instead of
            // letting the user resend early.
            mEndTime = 60 - second;
            disableVerify();
        } else {
            // No countdown is pending, so the verify button is linked to the 11-character account
            // field alone.
            BZRelevanceText.relevanceView(new TextView[]{
                    (TextView) findViewById(R.id.et_account)
            }, new int[]{11}, (View) findViewById(R.id.btn_verify));
        }
    }

    @Override
    public void onConnComplete(String json, int requestCode, Object... args) {
        switch (requestCode) {
            case 1:
                toast("验证码已发送至您的手机");
                // Stores the send time so that reopening this screen within 60 s resumes the
                // countdown.
                editPreference("ui_display", new String[]{"l_verify_code_time_60"}, new Object[]{System.currentTimeMillis()});
                mEndTime = 60;
                disableVerify();
                break;
            case 2:
                // The login payload sits under "data" in the response, and only that inner map is
                // passed on.
                Map<?, ?> map3 = BZJson.toMap(json);
                map3 = (Map<?, ?>) map3.get("data");
                Tools.dealLogin(this, (Map<String, Object>) map3);
                break;
        }
    }

    @Override
    public void onConnError(String json, int requestCode, Object... args) {
        super.onConnError(json, requestCode, args);
        Map<?, ?> map = BZJson.toMap(json);
        switch (requestCode) {
            case 2:
                // Code 210 from the bind request leads to the password screen. Bind type 1 selects
                // the binding branch there, and the code and phone currently in the fields are
                // forwarded.
                int m = BZValue.intValue(map.get("code"));
                if (m == 210) {
                    startFragmentForResult(new BindingPwdFrag().setArgument(
                            new String[]{
                                    "i_bind_type",
                                    "s_third_type",
                                    "s_verify_code",
                                    "s_third_phone",
                                    "o_third_info"
                            },
                            new Object[]{
                                    1,
                                    mType,
                                    getTextViewText(R.id.et_verify),
                                    getTextViewText(R.id.et_account),
                                    mThirdInfoMap
                            }
                    ), 1);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify:
                // Only the phone number is sent; the response is handled as request 1 in
                // onConnComplete.
                BBCRequestParams params2 = new BBCRequestParams().confitMark();
                params2.put("phone", getTextViewText(R.id.et_account));
                openUrl(ApiUrls.baseInfoPath("oauth/sms/send"), params2, 1);
                break;
            case R.id.tftv_close:
                // Falls back to popping this fragment when the home action is not handled.
                if (!onActionHomePress()) {
                    popViewFragmentAnimated(true);
                }
                break;
            case R.id.btn:
                BBCRequestParams params = new BBCRequestParams().confitMark();
                // The type and profile map are re-read on every submit and kept in fields for a
                // possible 210 error. The profile keys openid, name, screen_name, iconurl and
                // gender map to the server's field names.
                mType = (String) getArgument(new String[]{"s_third_type"}).get("s_third_type");
                mThirdInfoMap = (Map<String, String>) getArgument(new String[]{"o_third_info"}).get("o_third_info");
                params.put("phone", getTextViewText(R.id.et_account));
                params.put("code", getTextViewText(R.id.et_verify));
                params.put("type", mType);
                params.put("open_id", mThirdInfoMap.get("openid"));
                params.put("name", mThirdInfoMap.get("name"));
                params.put("nick_name", mThirdInfoMap.get("screen_name"));
                params.put("avatar", mThirdInfoMap.get("iconurl"));
                params.put("sex", mThirdInfoMap.get("gender"));
                // Besides the picked fields, the whole profile map is also sent as one JSON
                // string.
                params.put("content", new Gson().toJson(mThirdInfoMap));
                openUrl(ApiUrls.baseInfoPath("oauth/phone/bind"), params, 2);
                break;
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Back returns to the top of the fragment stack, and returning true marks the event as
        // handled.
        popBackToTop();
        return true;
    }

    /**
     * Schedules the first countdown tick one second later and disables the button until run()
     * reaches zero.
     */
    protected void disableVerify() {
        postDelay(this, 1000);
        setEnable(R.id.btn_verify, false);
    }

    @Override
    public boolean isShowProgress(int requestCode) {
        return true;
    }

    @Override
    public void run() {
        // At zero the callback is removed, the default label and text size come back, and the
        // button is enabled and relinked to the account field.
        if (mEndTime <= 0) {
            removeCallback(this);
            setText(R.id.btn_verify, "获取验证码");
            ((TextView) findViewById(R.id.btn_verify)).setTextSize(13);
            setEnable(R.id.btn_verify, true);
            BZRelevanceText.relevanceView(new TextView[]{
                    (TextView) findViewById(R.id.et_account)
            }, new int[]{11}, (View) findViewById(R.id.btn_verify));
        } else {
            // The current value is shown before it is decremented. Starting from 3, the label
            // reads 3, 2 and 1 on successive ticks, and the next tick finds 0 and resets.
            setText(R.id.btn_verify, String.format(Locale.SIMPLIFIED_CHINESE, "%d秒后重新获取验证码", mEndTime));
            ((TextView) findViewById(R.id.btn_verify)).setTextSize(11);
            postDelay(this, 1000);
            mEndTime--;
        }
    }
}
