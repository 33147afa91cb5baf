/*
 * Runs the sign-up screen: the user enters a phone number, an SMS verification code and a
 * password, and the code and register buttons send requests whose replies come back through
 * onConnComplete by tag. Requesting a code starts a 60-second countdown: disableVerify posts this
 * Runnable once a second and run() counts mEndTime down, then re-enables the button. The send time
 * is kept in the "ui_display" preference, so reopening the screen resumes the remaining countdown.
 * Registration sends the phone, code and password together with location fields inherited from the
 * base class.
 */
package com.yc.ycshop.loginAndRegister;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZRelevanceText;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.BaseLocationFrag;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.own.OwnFrag;
import com.yc.ycshop.utils.Tools;
import com.yc.ycshop.utils.monitor.MonitorFactory;

import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

// 注册fragment
public class RegisterFrag extends BaseLocationFrag implements View.OnClickListener, Runnable {

    @Override
    protected int setContentView() {
        return R.layout.lay_register_normal;
    }

    @Override
    protected void initView() {
        getFlexibleBar().setBackgroundColor(Color.TRANSPARENT);
        getFlexibleAppBarLayout().setBackgroundColor(Color.TRANSPARENT);
        getFlexibleAppBarLayout().setElevationStateListAnimator(0.0f);
        getFlexibleBar().setVisibility(View.GONE);
    }

    @Override
    protected boolean canSetSystemBar() {
        return false;
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        setFlexTitle("注册");
        UltimateViewHelper.setBackgroundDrawableWithStates(findViewById(R.id.btn),
                UltimateViewHelper.getGradientDrawable(getColor(R.color.color_24C360),
                        ScreenInfo.dip2Px(22f)), null, null,
                UltimateViewHelper.getGradientDrawable(getColor(R.color.color_bbbbbb),
                        ScreenInfo.dip2Px(22f)));

        UltimateViewHelper.setTextColorWithStates((TextView) findViewById(R.id.btn_verify),
                getColor(R.color.color_24C360), 1, 1, getColor(R.color.color_bbbbbb));
        UltimateViewHelper.setBackgroundDrawableWithStates(findViewById(R.id.btn_verify),
                UltimateViewHelper.getGradientDrawable(Color.TRANSPARENT, 6f, getColor(R.color.theme_color), 2),
                null, null, UltimateViewHelper.getGradientDrawable(Color.TRANSPARENT, 6f, getColor(R.color.color_bbbbbb), 2));

        setOnClick(this, R.id.btn, R.id.btn_verify);
        // Links the account, code and password fields to the register button, pairing them in
        // order with the numbers 11, 6 and 6.
        BZRelevanceText.relevanceView(new TextView[]{
                (TextView) findViewById(R.id.et_account),
                (TextView) findViewById(R.id.et_verify),
                (TextView) findViewById(R.id.et_pwd)}, new int[]{11, 6, 6}, (View) findViewById(R.id.btn));
        // Seconds since the last stored code request; for example, a request 20 s ago gives 20, so
        // the countdown resumes at 40.
        long last_code_time = (System.currentTimeMillis() - (long) getPreference("ui_display", "l_verify_code_time_60").get("l_verify_code_time_60")) / 1000;
        if (last_code_time < 60) {
            mEndTime = 60 - last_code_time;
            disableVerify();
        } else {
            // The verify button is linked to the account field only when no countdown is running;
            // otherwise run() does this once the countdown reaches zero.
            BZRelevanceText.relevanceView(new TextView[]{
                    (TextView) findViewById(R.id.et_account)}, new int[]{11}, (View) findViewById(R.id.btn_verify));
        }

        findViewById(R.id.tftv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home-press handler gets the first chance; the fragment is popped only when
                // it returns false.
                if (!onActionHomePress())
                    popViewFragmentAnimated(true);
            }
        });
    }

    @Override
    public boolean isShowProgress(int i) {
        return true;
    }

    @Override
    public void onConnComplete(String result, int tag, Object... attachment) {
        switch (tag) {
            case 0:
                toast("验证码已发送至您的手机");
                // The send time is saved so initEvent can resume the countdown if the screen is
                // rebuilt within 60 seconds.
                editPreference("ui_display", new String[]{"l_verify_code_time_60"},
                        new Object[]{System.currentTimeMillis()});
                mEndTime = 60;
                // Any pending tick is removed before disableVerify posts a new one; two queued
                // callbacks would decrement mEndTime twice per second.
                removeCallback(this);
                disableVerify();
                break;
            case 1: {
                toast("注册成功");
                // After registering, the entered account and password are kept in "user_info";
                // onActivityResult reads them back to fill the first page's fields.
                editPreference("user_info", new String[]{"s_account", "s_pwd"},
                        new Object[]{getTextViewText(R.id.et_account), getTextViewText(R.id.et_pwd)});
                editPreference("app_info", new String[]{"s_userPhone"},
                        new Object[]{getTextViewText(R.id.et_account)});
                // The "data" object of the reply is passed to Tools.dealLogin to complete the
                // sign-in.
                Map<String, Object> data = (Map<String, Object>) BZJson.toMap(result).get("data");
                Tools.dealLogin(this, data);
                break;
            }
            case 10:
                //登录成功
                editPreference("user_info", new String[]{"s_account", "s_pwd"},
                        new Object[]{getTextViewText(R.id.et_account), getTextViewText(R.id.et_pwd)});
                Map<String, Object> usermap = (Map<String, Object>) BZJson.toMap(result).get("data");
                // The session token comes from the "access_token" entry of the reply's "data"
                // object.
                editPreference("app_info", new String[]{"s_user_token"}, new Object[]{usermap.get("access_token")});
                editPreference("app_info", new String[]{"s_userPhone"}, new Object[]{getTextViewText(R.id.et_account)});
                // Notifies OwnFrag with event code 74040 before MainActivity is started.
                EventBus.getDefault().post(BZEventMessage.getEventMessage(OwnFrag.class.getSimpleName(), 74040));
                startActivity(MainActivity.class, true);
                MonitorFactory.login();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify:
                openUrl(ApiUrls.baseInfoPath("sms/phone/registered"),
                        new BBCRequestParams(new String[]{"phone"}, new String[]{getTextViewText(R.id.et_account)}).confitMark());
                break;
            case R.id.btn:
                // Registration request, sent with tag 1; its reply is handled in case 1 of
                // onConnComplete.
                BBCRequestParams params = new BBCRequestParams().confitMark();
                params.put("phone", getTextViewText(R.id.et_account));
                params.put("code", getTextViewText(R.id.et_verify));
                params.put("password", getTextViewText(R.id.et_pwd));
                params.put("province_name", mProvinceName);
                params.put("city_name", mCityName);
                params.put("area_name", mAreaName);
                // Coordinates are sent as strings built from the inherited location fields.
                params.put("longitude", String.valueOf(mLongitude));
                params.put("latitude", String.valueOf(mLatitude));
                openUrl(ApiUrls.baseInfoPath("app/register"), params, 1);
                break;
        }
    }

    /**
     * The first tick runs one second later, and the button stays disabled until run() finds
     * mEndTime at zero or below.
     */
    protected void disableVerify() {
        postDelay(this, 1000);
        setEnable(R.id.btn_verify, false);
    }

    private long mEndTime;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so run() is not called after the fragment is destroyed.
        removeCallback(this);
    }

    @Override
    public void run() {
        // When mEndTime is 60, the labels 60 down to 1 are shown on successive ticks, and the tick
        // after that takes this branch and restores the button.
        if (mEndTime <= 0) {
            removeCallback(this);
            setText(R.id.btn_verify, "获取验证码");
            ((TextView) findViewById(R.id.btn_verify)).setTextSize(13f);
            setEnable(R.id.btn_verify, true);
            BZRelevanceText.relevanceView(new TextView[]{
                    (TextView) findViewById(R.id.et_account)}, new int[]{11}, (View) findViewById(R.id.btn_verify));
            return;
        }
        // The countdown label uses a smaller text size (11) than the normal label (13).
        setText(R.id.btn_verify, String.format(Locale.SIMPLIFIED_CHINESE, "%d秒后重新获取验证码", mEndTime));
        ((TextView) findViewById(R.id.btn_verify)).setTextSize(11f);
        postDelay(this, 1000);
        // Decremented after the next tick is posted, so the next run shows the value one lower.
        mEndTime--;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {// 注册返回界面
            setText(new int[]{R.id.et_account, R.id.et_verify, R.id.et_pwd}, "", "", "");
            // The fragment's root view must sit inside a ViewPager, or this cast throws; page 0 is
            // then shown.
            ViewPager parent = (ViewPager) getRootView().getParent();
            parent.setCurrentItem(0);
            // Fills page 0's account and password fields from the credentials saved after
            // registration.
            Map<String, Object> preference = getPreference("user_info", "s_account", "s_pwd");
            setText(parent.getChildAt(0).findViewById(R.id.et_account), preference.get("s_account"));
            setText(parent.getChildAt(0).findViewById(R.id.et_pwd), preference.get("s_pwd"));
        }
    }

}
