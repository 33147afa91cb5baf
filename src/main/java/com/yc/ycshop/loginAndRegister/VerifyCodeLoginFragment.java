/*
 * SMS-code login screen built on LoginBaseFragment. The verify button sends a code with request
 * code 1 and starts a countdown. Like RegisterFragment, it resumes from the saved send time under
 * "ui_display". The login button posts phone and code with loginRequestCode. Success saves the
 * session, and a failure with code 210 opens BindPasswordFragment with the typed phone and code.
 * The dynamic-code button switches back to password login.
 */
package com.yc.ycshop.loginAndRegister;

import android.view.View;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkfoundation.BZRelevanceText;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.utils.LoginHelper;

import java.util.Locale;
import java.util.Map;

public class VerifyCodeLoginFragment extends LoginBaseFragment implements View.OnClickListener, Runnable {

    /**
     * Remaining countdown seconds, shown and then decremented by run() once per second.
     */
    private long countdownSeconds;

    @Override
    public int getLayoutId() {
        return R.layout.lay_login_message;
    }

    @Override
    public boolean shouldShowDialog(int requestCode) {
        return true;
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected void setupViews() {
        UltimateViewHelper.setStateTextColor((TextView) findView(R.id.btn_verify), getResColor(R.color.color_24C360), 1, 1, getResColor(R.color.color_bbbbbb));
        UltimateViewHelper.setStateBackground(findView(R.id.btn_verify),
                UltimateViewHelper.createStrokeDrawable(0, 6.0F, getResColor(R.color.theme_color), 2),
                null,
                null,
                UltimateViewHelper.createStrokeDrawable(0, 6.0F, getResColor(R.color.color_bbbbbb), 2));
        // Links the phone and code fields to the login button, with 11 and 6 given per field.
        BZRelevanceText.bind(new TextView[]{(TextView) findView(R.id.et_account), (TextView) findView(R.id.et_verify)}, new int[]{11, 6}, findView(R.id.btn));
        // resume a countdown that was started less than 60 seconds ago
        long diff = (System.currentTimeMillis() - (Long) readStoredValues("ui_display", new String[]{"l_verify_code_time_60"}).get("l_verify_code_time_60")) / 1000;
        // Whole seconds since the last send, truncated. For example, 40.2 s ago gives diff 40, so
        // the countdown resumes at 20; from 60 onwards the verify button depends on the phone
        // field only.
        if (diff < 60) {
            countdownSeconds = 60 - diff;
            startCountdown();
        } else {
            BZRelevanceText.bind(new TextView[]{(TextView) findView(R.id.et_account)}, new int[]{11}, findView(R.id.btn_verify));
        }
        findView(R.id.btn_dynamic_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(new LoginFragment(), false);
            }
        });
        findView(R.id.btn_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BBCRequestParams requestParams = new BBCRequestParams();
                requestParams.put("phone", getInputText(R.id.et_account));
                requestParams.confitMark();
                // Sends the code request with request code 1, which handleResponse matches to
                // start the countdown.
                sendRequestWithCode(ApiUrls.baseInfoPath("phone/sms/send"), requestParams, 1);
            }
        });
    }

    /**
     * Left empty, so the account and password that the base class reads from storage are not put
     * into this layout.
     */
    @Override
    protected void fillFields(Map<String, Object> defValues) {

    }

    @Override
    public void handleResponse(String text, int requestCode, Object[] args) {
        switch (requestCode) {
            case 1:
                showToast("验证码已发送至您的手机");
                storeValues("ui_display", new String[]{"l_verify_code_time_60"}, (Object[]) new Object[]{System.currentTimeMillis()});
                countdownSeconds = 60;
                startCountdown();
                break;
            // loginRequestCode is 10, from the base class; the session in "data" is saved without
            // storing the typed credentials.
            case loginRequestCode:
                LoginHelper.saveLoginInfo(this, (Map<String, Object>) BZJson.toMap(text).get("data"));
                break;
        }
    }

    @Override
    public void handleFailure(String text, int requestCode, Object[] args) {
        super.handleFailure(text, requestCode, args);
        Map<String, Object> object = BZJson.toMap(text);
        // 210: the phone number still has to be bound
        if (requestCode == loginRequestCode && BZValue.toInt(object.get("code")) == 210) {
            startFragmentForResult(new BindPasswordFragment()
                    .withArguments(new String[]{"i_bind_type", "s_verify_code", "s_third_phone"},
                            new Object[]{0, getInputText(R.id.et_verify), getInputText(R.id.et_account)}), 1);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for the close, register, forgot-password and third-party
        // buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn:
                BBCRequestParams requestParams = new BBCRequestParams();
                requestParams.put("phone", getInputText(R.id.et_account));
                requestParams.put("code", getInputText(R.id.et_verify));
                requestParams.confitMark();
                sendRequestWithCode(ApiUrls.baseInfoPath("phone/sms/login"), requestParams, loginRequestCode);
                break;
        }
    }

    protected void startCountdown() {
        postDelayedTask(this, 1000);
        setViewEnabled(R.id.btn_verify, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeTask(this);
    }

    @Override
    public void run() {
        // Same tick logic as RegisterFragment.run: show, repost, decrement, and reset the button
        // at zero.
        if (countdownSeconds <= 0) {
            removeTask(this);
            setTextById(R.id.btn_verify, "获取验证码");
            ((TextView) findView(R.id.btn_verify)).setTextSize(13);
            setViewEnabled(R.id.btn_verify, true);
            BZRelevanceText.bind(new TextView[]{(TextView) findView(R.id.et_account)}, new int[]{11}, findView(R.id.btn_verify));
        } else {
            setTextById(R.id.btn_verify, String.format(Locale.SIMPLIFIED_CHINESE, "%d秒后重新获取验证码", countdownSeconds));
            ((TextView) findView(R.id.btn_verify)).setTextSize(11);
            postDelayedTask(this, 1000);
            countdownSeconds--;
        }
    }
}
