/*
 * Registration screen built on LocationActivity, whose province, city, district and coordinates
 * are sent with the sign-up form. The verify button requests an SMS code and starts a 60-second
 * countdown. The send time is saved under "ui_display", so reopening the screen within that minute
 * resumes the remaining seconds. The register button sends phone, code, password and location with
 * request code 1. handleResponse then stores the credentials and session. This class is the
 * Runnable for its own countdown, posted once a second until it reaches zero.
 */
package com.yc.ycshop.loginAndRegister;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkfoundation.BZRelevanceText;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.LocationActivity;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.own.OwnFragment;
import com.yc.ycshop.utils.LoginHelper;
import com.yc.ycshop.utils.behavior.BehaviorReporter;

import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RegisterFragment extends LocationActivity implements View.OnClickListener, Runnable {

    /**
     * Seconds still shown on the verify button; run() shows the value and then decrements it, and
     * resets the button once it is zero or less.
     */
    private long countdownSeconds;

    @Override
    public boolean shouldShowDialog(int requestCode) {
        return true;
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    /**
     * Same bar-hiding steps as LoginBaseFragment.hideTitleBar, since this class does not extend
     * that base.
     */
    @Override
    protected void initViews() {
        getToolbarView().setBackgroundColor(0);
        getAppBarView().setBackgroundColor(0);
        getAppBarView().setElevationStateListAnimator(0f);
        getToolbarView().setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lay_register_normal;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setTitleText("注册");
        UltimateViewHelper.setStateBackground(findView(R.id.btn),
                UltimateViewHelper.createRoundRectDrawable(getResColor(R.color.color_24C360), ScreenInfo.dp2px(22.0F)),
                null,
                null,
                UltimateViewHelper.createRoundRectDrawable(getResColor(R.color.color_bbbbbb), ScreenInfo.dp2px(22.0F)));
        // The verify button shows green text with a themed stroke when enabled, and grey text with
        // a grey stroke when disabled.
        UltimateViewHelper.setStateTextColor((TextView) findView(R.id.btn_verify), getResColor(R.color.color_24C360), 1, 1, getResColor(R.color.color_bbbbbb));
        UltimateViewHelper.setStateBackground(findView(R.id.btn_verify),
                UltimateViewHelper.createStrokeDrawable(0, 6.0F, getResColor(R.color.theme_color), 2),
                null,
                null,
                UltimateViewHelper.createStrokeDrawable(0, 6.0F, getResColor(R.color.color_bbbbbb), 2));
        setOnClickListeners(this, new int[]{R.id.btn, R.id.btn_verify});
        // Links the phone, code and password fields to the register button, with 11, 6 and 6 given
        // per field.
        BZRelevanceText.bind(new TextView[]{
                (TextView) findView(R.id.et_account),
                (TextView) findView(R.id.et_verify),
                (TextView) findView(R.id.et_pwd)
        }, new int[]{11, 6, 6}, findView(R.id.btn));
        // resume a countdown that was started less than 60 seconds ago
        long diff = (System.currentTimeMillis() - (Long) readStoredValues("ui_display", new String[]{"l_verify_code_time_60"}).get("l_verify_code_time_60")) / 1000;
        // diff is whole seconds since the last code was sent, truncated by integer division. For
        // example, a code sent 25.7 s ago gives diff 25, so the countdown resumes at 35. Otherwise
        // the verify button is bound to the phone field only.
        if (diff < 60) {
            countdownSeconds = 60 - diff;
            startCountdown();
        } else {
            BZRelevanceText.bind(new TextView[]{(TextView) findView(R.id.et_account)}, new int[]{11}, findView(R.id.btn_verify));
        }
        findView(R.id.tftv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tryPopBack()) finishActivity(true);
            }
        });
    }

    @Override
    public void handleResponse(String text, int requestCode, Object... args) {
        switch (requestCode) {
            // Code-sent response: it saves the send time for later resumes and restarts the
            // countdown at 60.
            case 0:
                showToast("验证码已发送至您的手机");
                storeValues("ui_display", new String[]{"l_verify_code_time_60"}, (Object[]) new Object[]{System.currentTimeMillis()});
                countdownSeconds = 60;
                // Drops any tick already queued before posting a new one; two chains would each
                // decrement, halving the countdown.
                removeTask(this);
                startCountdown();
                break;
            // Registration response (request code 1 from onClick): it saves the typed credentials
            // and phone, then stores the returned session through LoginHelper.
            case 1:
                showToast("注册成功");
                storeValues("user_info", new String[]{"s_account", "s_pwd"}, new Object[]{getInputText(R.id.et_account), getInputText(R.id.et_pwd)});
                storeValues("app_info", new String[]{"s_userPhone"}, new Object[]{getInputText(R.id.et_account)});
                Map<String, Object> object = BZJson.toMap(text);
                LoginHelper.saveLoginInfo(this, (Map<String, Object>) object.get("data"));
                break;
            // For request code 10 it stores the credentials, saves data.access_token as the user
            // token, posts an EventBus message to OwnFragment and opens MainActivity.
            case 10:
                storeValues("user_info", new String[]{"s_account", "s_pwd"}, new Object[]{getInputText(R.id.et_account), getInputText(R.id.et_pwd)});
                Map<String, Object> data = (Map<String, Object>) BZJson.toMap(text).get("data");
                storeValues("app_info", new String[]{"s_user_token"}, new Object[]{data.get("access_token")});
                storeValues("app_info", new String[]{"s_userPhone"}, new Object[]{getInputText(R.id.et_account)});
                EventBus.getDefault().post(BZEventMessage.obtain(OwnFragment.class.getSimpleName(), 74040));
                launchActivity(MainActivity.class, true);
                BehaviorReporter.reportBehavior();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                BBCRequestParams requestParams = new BBCRequestParams().confitMark();
                requestParams.put("phone", getInputText(R.id.et_account));
                requestParams.put("code", getInputText(R.id.et_verify));
                requestParams.put("password", getInputText(R.id.et_pwd));
                requestParams.put("province_name", province);
                requestParams.put("city_name", city);
                requestParams.put("area_name", district);
                requestParams.put("longitude", String.valueOf(longitude));
                requestParams.put("latitude", String.valueOf(latitude));
                // province, city, district, longitude and latitude are fields inherited from
                // LocationActivity; the coordinates are sent as strings.
                sendRequestWithCode(ApiUrls.baseInfoPath("app/register"), requestParams, 1);
                break;
            case R.id.btn_verify:
                // Asks for a registration SMS code for the typed phone; the response is handled by
                // request code 0 in handleResponse.
                BBCRequestParams requestParams1 = new BBCRequestParams(new String[]{"phone"}, new String[]{getInputText(R.id.et_account)}).confitMark();
                sendRequest(ApiUrls.baseInfoPath("sms/phone/registered"), requestParams1);
                break;
        }
    }

    /**
     * The first tick runs one second later, and the verify button is disabled at once so it cannot
     * be tapped twice.
     */
    protected void startCountdown() {
        postDelayedTask(this, 1000);
        setViewEnabled(R.id.btn_verify, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so run() does not touch views after the fragment is destroyed.
        removeTask(this);
    }

    @Override
    public void run() {
        // At zero the button text, size and enabled state are restored, and it is bound to the
        // phone field again.
        if (countdownSeconds <= 0) {
            removeTask(this);
            setTextById(R.id.btn_verify, "获取验证码");
            ((TextView) findView(R.id.btn_verify)).setTextSize(13);
            setViewEnabled(R.id.btn_verify, true);
            BZRelevanceText.bind(new TextView[]{(TextView) findView(R.id.et_account)}, new int[]{11}, findView(R.id.btn_verify));
        } else {
            // Starting from 60 the button shows 60 down to 1, one per second; the tick after 1
            // finds 0 and resets, about 61 seconds in all.
            setTextById(R.id.btn_verify, String.format(Locale.SIMPLIFIED_CHINESE, "%d秒后重新获取验证码", countdownSeconds));
            ((TextView) findView(R.id.btn_verify)).setTextSize(11);
            postDelayedTask(this, 1000);
            countdownSeconds--;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK it clears this form, moves the parent ViewPager to page 0 and fills that
        // page's account and password from storage. The content view's parent must be a ViewPager
        // whose first child holds et_account and et_pwd.
        if (resultCode == Activity.RESULT_OK) {
            setTextsByIds(new int[]{R.id.et_account, R.id.et_verify, R.id.et_pwd}, new Object[]{"", "", ""});
            ViewPager viewPager = (ViewPager) getContentView().getParent();
            viewPager.setCurrentItem(0);
            Map<String, Object> values = readStoredValues("user_info", new String[]{"s_account", "s_pwd"});
            setTextOnView(viewPager.getChildAt(0).findViewById(R.id.et_account), values.get("s_account"));
            setTextOnView(viewPager.getChildAt(0).findViewById(R.id.et_pwd), values.get("s_pwd"));
        }

    }

}
