/*
 * Shared base for the login screens: it hides the title bar, wires the common buttons, restores
 * the saved account and password through the subclass's fillFields, and handles third-party
 * sign-in. Tapping the WeChat or QQ icon asks the UMShareAPI SDK for the platform profile.
 * authListener then posts the returned openid to the oauth/login endpoint. The reply is either
 * saved as a login or, when the code is 210, opens BindPhoneFragment with the profile kept in
 * thirdPartyInfo. Subclasses supply the layout, setupViews and fillFields, and call onLoginResult
 * after a password login so credentials are stored before the session data.
 */
package com.yc.ycshop.loginAndRegister;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.BZToast;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.utils.LoginHelper;
import com.yc.ycshop.utils.behavior.BehaviorReporter;
import com.yc.ycshop.utils.request.RequestBuilder;
import com.yc.ycshop.utils.request.RequestCallback;

import java.util.Map;

public abstract class LoginBaseFragment extends BaseRequestFragment implements View.OnClickListener {

    /**
     * Request codes passed to the request helpers; subclasses match responses against these, and
     * VerifyCodeLoginFragment uses loginRequestCode as a switch case.
     */
    protected final int loginRequestCode = 10;
    protected final int bindRequestCode = 11;
    protected final int verifyRequestCode = 12;
    protected final int registerRequestCode = 13;

    protected UMAuthListener authListener;
    /**
     * Profile map from the last completed third-party authorisation, held so the bind screen can
     * receive it if the server asks for binding.
     */
    private Map<String, String> thirdPartyInfo;

    public LoginBaseFragment() {
        // Built in the constructor, so one listener serves every WeChat and QQ click over this
        // fragment's lifetime.
        authListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Kept before the request is sent because the response callback runs later and
                // needs this map for the bind arguments.
                thirdPartyInfo = map;
                BBCRequestParams requestParams = new BBCRequestParams().confitMark();
                // Only WeChat is tested; any other platform is sent as "qq", which fits because
                // onClick only starts QQ or WeChat authorisation.
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    requestParams.put("open_id", map.get("openid"));
                    requestParams.put("type", "wechat");
                } else {
                    requestParams.put("open_id", map.get("openid"));
                    requestParams.put("type", "qq");
                }
                // The overload that also receives the request params stores the login. The shorter
                // overload reads the code field and reacts only to 210.
                RequestBuilder.create(LoginBaseFragment.this, loginRequestCode, new RequestCallback() {
                    @Override
                    public void onResponse(String s, int i, RequestParams requestParams, Object... args) {
                        saveLoginResult(s);
                    }

                    @Override
                    public void onResponse(String s, int i, Object... args) {
                        Map<String, Object> object = BZJson.toMap(s);
                        // 210: the third-party account still has to be bound
                        if (BZValue.toInt(object.get("code")) == 210) {
                            // Passes the server's data.type and the full third-party profile to
                            // BindPhoneFragment, started for a result with request code 1.
                            startFragmentForResult(new BindPhoneFragment()
                                    .withArguments(new String[]{"s_third_type", "o_third_info"},
                                            new Object[]{((Map<String, Object>) object.get("data")).get("type"), thirdPartyInfo}), 1);
                        }
                    }
                })
                        .withLoading()
                        .execute(ApiUrls.baseInfoPath("oauth/login"), requestParams);
            }

            // Error and cancel branches both pick the toast text by platform, using the same
            // WeChat-or-else-QQ split as onComplete.
            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    showToast("微信登录失败");
                } else {
                    showToast("QQ登录失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    showToast("取消微信登录");
                } else {
                    showToast("取消QQ登录");
                }
            }
        };
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        setOnClickListeners(this, new int[]{R.id.tftv_close,
                R.id.btn,
                R.id.btn_forget_pwd,
                R.id.register,
                R.id.iv_third_weixin,
                R.id.iv_third_qq});
        // Pre-fills the inputs with the account and password saved by onLoginResult or by
        // registration; each subclass chooses what to do with them.
        fillFields(readStoredValues("user_info", new String[]{"s_account", "s_pwd"}));
    }

    @Override
    public void initViews() {
        hideTitleBar();
        // Blanks the stored user token whenever these views are built, so a new login starts
        // without an earlier token.
        storeValues("app_info", new String[]{"s_user_token"}, (Object[]) new Object[]{""});
        // The login button gets a green rounded background in its normal state and a grey one in
        // its disabled state, with a 22dp corner radius.
        UltimateViewHelper.setStateBackground(findView(R.id.btn),
                UltimateViewHelper.createRoundRectDrawable(getResColor(R.color.color_24C360), ScreenInfo.dp2px(22.0F)),
                null,
                null,
                UltimateViewHelper.createRoundRectDrawable(getResColor(R.color.color_bbbbbb), ScreenInfo.dp2px(22.0F)));
        setupViews();
        TextView tv = (TextView) findView(R.id.tv_bottom_text);
        SpannableString text = new SpannableString("登录即视为您已阅读并同意示例云商城服务协议和平台规则");
        // Recolours characters 12 to 20, the service-agreement name; the end index 21 is
        // exclusive.
        text.setSpan(new ForegroundColorSpan(getResColor(R.color.color_666666)), 12, 21, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Recolours the last four characters of the text, the platform-rules phrase.
        text.setSpan(new ForegroundColorSpan(getResColor(R.color.color_666666)), text.length() - 4, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(text);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tap on the text from leaving a coloured selection box.
        tv.setHighlightColor(getResColor(android.R.color.transparent));
    }

    /**
     * Clears the toolbar and app bar backgrounds, removes the elevation shadow and then hides the
     * toolbar, so the layout shows with no bar.
     */
    private void hideTitleBar() {
        getToolbarView().setBackgroundColor(0);
        getAppBarView().setBackgroundColor(0);
        getAppBarView().setElevationStateListAnimator(0f);
        getToolbarView().setVisibility(View.GONE);
    }

    protected abstract void setupViews();

    protected abstract void fillFields(Map<String, Object> defValues);

    /**
     * Stores the typed account and password before the session data, so they can be restored into
     * the fields on the next visit.
     */
    protected void onLoginResult(String text) {
        storeValues("user_info", new String[]{"s_account", "s_pwd"}, new Object[]{getInputText(R.id.et_account), getInputText(R.id.et_pwd)});
        storeValues("app_info", new String[]{"s_userPhone"}, new Object[]{getInputText(R.id.et_account)});
        saveLoginResult(text);
    }

    /**
     * Reads the response JSON, hands its "data" map to LoginHelper to persist the session, then
     * reports user behaviour.
     */
    private void saveLoginResult(String text) {
        Map<String, Object> object = BZJson.toMap(text);
        LoginHelper.saveLoginInfo(this, (Map<String, Object>) object.get("data"));
        BehaviorReporter.reportBehavior();
    }

    @Override
    public void handleResponse(String text, int requestCode, Object[] args) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tftv_close:
                // Pops this screen off the back stack if possible; otherwise it closes the hosting
                // activity.
                if (!tryPopBack()) finishActivity(true);
                break;
            case R.id.btn_forget_pwd:
                startFragment(new ForgetPasswordFragment(), true);
                break;
            case R.id.register:
                startFragment(new RegisterFragment(), true);
                break;
            case R.id.iv_third_qq:
                // Authorisation starts only when the app is installed; otherwise a toast asks the
                // user to install it first.
                if (UMShareAPI.get(getContext()).isInstall(getActivity(), SHARE_MEDIA.QQ)) {
                    UMShareAPI.get(getContext()).getPlatformInfo(getActivity(), SHARE_MEDIA.QQ, authListener);
                } else {
                    BZToast.show("请先安装QQ");
                }
                break;
            case R.id.iv_third_weixin:
                if (UMShareAPI.get(getContext()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    UMShareAPI.get(getContext()).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, authListener);
                } else {
                    BZToast.show("请先安装微信");
                }
                break;
        }
    }
}
