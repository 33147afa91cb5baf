/*
 * Password login screen. It refills the account and password from the saved preferences and posts
 * them to app/login when the submit button is tapped. A success goes through loginSuccess, which
 * saves the credentials and completes the shared login flow. A separate button swaps to the
 * SMS-code screen. buildUserGuide shows a three-step highlight tour over the phone field, the
 * password field and the submit button, once per preference flag.
 */
package com.yc.ycshop.loginAndRegister;

import android.view.View;
import android.widget.TextView;

import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkfoundation.BZRelevanceText;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.utils.net.OpenNet;
import com.yc.ycshop.utils.net.RequestListener;

import java.util.Map;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnTopPosCallback;
import zhy.com.highlight.shape.RectLightShape;

public class LoginFrag extends LoginBaseFrag implements View.OnClickListener {
    private boolean mIsAddedGuide;

    @Override
    protected void setInfo(Map<String, Object> preference) {
        // The preference values come from LoginBaseFrag.initEvent and were written by a previous
        // successful loginSuccess.
        setText(R.id.et_account, preference.get("s_account"));
        setText(R.id.et_pwd, preference.get("s_pwd"));
    }

    @Override
    public int setContentView() {
        return R.layout.lay_login_normal;
    }

    @Override
    protected void initButtonAndView() {
        // BZRelevanceText links the submit button to the account and password fields, passing 11
        // for the account field and 6 for the password field.
        BZRelevanceText.relevanceView(new TextView[]{(TextView) findViewById(R.id.et_account), (TextView) findViewById(R.id.et_pwd)}, new int[]{11, 6}, (View) findViewById(R.id.btn));
        findViewById(R.id.btn_dynamic_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps to the SMS-code login. LoginMessageFrag's button with the same id swaps
                // back to this screen.
                replaceFragment(new LoginMessageFrag(), false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // super handles close, forgot-password, register and third-party login; only the submit
        // button is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn:
                BBCRequestParams params = new BBCRequestParams().confitMark();
                params.put("phone", getTextViewText(R.id.et_account));
                params.put("password", getTextViewText(R.id.et_pwd));
                OpenNet.create(this, REQUEST_LOGIN, new RequestListener() {
                    @Override
                    public void onRequestComplete(String result, int flag, RequestParams params, Object... tag) {
                        // loginSuccess reads the fields again, so whatever is on screen when the
                        // response arrives is what gets saved.
                        loginSuccess(result);
                    }

                    @Override
                    public void onRequestError(String result, int flag, Object... tag) {

                    }
                }).showProgress().openUrl(ApiUrls.baseInfoPath("app/login"), params);
                break;
        }
    }

    private void buildUserGuide() {
        // The key is "i_" plus the simple class name, for example "i_LoginFrag", so each subclass
        // has its own flag in ui_display.
        String guideFormat = String.format("i_%s", getClass().getSimpleName());
        int guidance = (int) getPreference("ui_display", new String[]{guideFormat}).get(guideFormat);
        // 0 means the tour has not been shown. The flag is set to 1 before the tour is built, so
        // it appears only once even if the tour is interrupted.
        if (guidance == 0) {
            BZPreferenceHelper.editPreference("ui_display", new String[]{guideFormat}, new Object[]{1});
            final HighLight highLight = new HighLight(getContext());
            highLight.anchor(getContentView()).autoRemove(false).enableNext().setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                @Override
                public void onLayouted() {
                    // The layout callback can fire more than once. The mIsAddedGuide flag makes
                    // sure the three highlights are added and shown only on the first call.
                    if (!mIsAddedGuide) {
                        mIsAddedGuide = true;
                        highLight.addHighLight(R.id.layout_phone, R.layout.lay_highlight_login_mobile, new OnTopPosCallback(0f), new RectLightShape());
                        highLight.addHighLight(R.id.layout_password, R.layout.lay_highlight_login_pwd, new OnTopPosCallback(0f), new RectLightShape());
                        highLight.addHighLight(R.id.btn, R.layout.lay_highlight_login_submit, new OnTopPosCallback(0f), new RectLightShape());
                        highLight.show();
                    }
                }
            }).setClickCallback(new HighLightInterface.OnClickCallback() {
                @Override
                public void onClick() {
                    // Each tap advances to the next highlight. Because autoRemove is false, the
                    // tour is not dismissed by a tap.
                    highLight.next();
                }
            });
        }
    }
}
