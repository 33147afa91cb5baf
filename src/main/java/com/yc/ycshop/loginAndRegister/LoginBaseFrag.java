/*
 * Shared base for the login screens. initView hides the toolbar, clears the stored user token,
 * styles the submit button and builds a footer whose two tappable ranges open the service
 * agreement and the platform rules. initEvent routes the shared buttons to onClick and hands the
 * saved account and password to the subclass's setInfo. Subclasses supply initButtonAndView and
 * handle the submit button, calling super.onClick first so that close, forgot-password, register
 * and the WeChat/QQ icons still work. Password and third-party logins both end in dealLoginResult;
 * a third-party login that the server answers with code 210 opens BindingPhoneFrag instead.
 */
package com.yc.ycshop.loginAndRegister;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.own.help.AgreementFrag;
import com.yc.ycshop.utils.Tools;
import com.yc.ycshop.utils.monitor.MonitorFactory;
import com.yc.ycshop.utils.net.OpenNet;
import com.yc.ycshop.utils.net.RequestListener;

import java.util.Map;

public abstract class LoginBaseFrag extends BZNetFrag implements View.OnClickListener {

    /**
     * Request flag for the password login and the third-party oauth request; LoginMessageFrag also
     * sends its SMS login with it and matches on it in onConnError.
     */
    protected final int REQUEST_LOGIN = 10;
    protected final int REQUEST_THIRD = 11;
    protected final int REQUEST_THIRD_WX = 12;
    protected final int REQUEST_THIRD_QQ = 13;
    /**
     * Platform data from the last successful WeChat/QQ authorization, kept so it can be passed to
     * BindingPhoneFrag if the server asks for binding.
     */
    private Map<String, String> mThirdInfoMap;
    private String mThirdInfo;

    @Override
    protected boolean canSetSystemBar() {
        return false;
    }


    @Override
    public void initView() {
        hiddenToolbar();

        // Runs on every initView, so opening any login screen overwrites the stored user token
        // with an empty string.
        editPreference("app_info", new String[]{"s_user_token"}, new Object[]{""});
        // The submit button gets a green rounded drawable and a grey one (22dp radius), with null
        // for the two middle state slots.
        UltimateViewHelper.setBackgroundDrawableWithStates(findViewById(R.id.btn), UltimateViewHelper.getGradientDrawable(getColor(R.color.color_24C360), ScreenInfo.dip2Px((float) 22)), null, null, UltimateViewHelper.getGradientDrawable(getColor(R.color.color_bbbbbb), ScreenInfo.dip2Px((float) 22)));
        initButtonAndView();
        TextView bottomView = (TextView) findViewById(R.id.tv_bottom_text);
        // The string is 26 characters long: indices 12 to 20 (end 21 is exclusive) hold the
        // service-agreement title, and the last 4 characters (22 to 25) hold the platform-rules
        // text.
        SpannableString sS = new SpannableString("登录即视为您已阅读并同意示例商贸网服务协议和平台规则");
        sS.setSpan(new ForegroundColorSpan(getColor(R.color.color_666666)), 12, 21, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sS.setSpan(new ForegroundColorSpan(getColor(R.color.color_666666)), sS.length() - 4, sS.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The click spans cover the same ranges as the colour spans; type 1 opens the agreement
        // and type 2 opens the rules, as MyClickableSpan.onClick shows.
        sS.setSpan(new MyClickableSpan(1), 12, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sS.setSpan(new MyClickableSpan(2), sS.length() - 4, sS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomView.setText(sS);
        // LinkMovementMethod is what makes ClickableSpans respond to taps. The transparent
        // highlight colour keeps a tapped range from showing a coloured selection background.
        bottomView.setMovementMethod(LinkMovementMethod.getInstance());
        bottomView.setHighlightColor(getColor(android.R.color.transparent));
    }

    @Override
    public void initEvent(Bundle savedInstanceState) {
        setOnClick(this, R.id.tftv_close, R.id.btn, R.id.btn_forget_pwd, R.id.register, R.id.iv_third_weixin, R.id.iv_third_qq);
        // These are the values that loginSuccess stores, so the password screen can refill both
        // fields on its next visit.
        Map<String, Object> preference = getPreference("user_info", new String[]{"s_account", "s_pwd"});
        setInfo(preference);
    }

    /**
     * Called from initEvent with the s_account and s_pwd values from the user_info preferences.
     */
    protected abstract void setInfo(Map<String, Object> preference);

    /**
     * Called from initView after the shared submit-button styling and before the footer text is
     * built.
     */
    protected abstract void initButtonAndView();


    protected void showXieYi() {
        replaceFragment(new AgreementFrag(), true);
    }

    protected void showGuize() {
        replaceFragment(new PlatformRuleFrag(), true);
    }

    private void hiddenToolbar() {
        getFlexibleBar().setBackgroundColor(Color.TRANSPARENT);
        getFlexibleAppBarLayout().setBackgroundColor(Color.TRANSPARENT);
        getFlexibleAppBarLayout().setElevationStateListAnimator(0);
        getFlexibleBar().setVisibility(View.GONE);
    }


    /**
     * Left empty here. Only screens that send requests through openUrl, such as LoginMessageFrag,
     * override it.
     */
    @Override
    public void onConnComplete(String result, int which, Object[] tag) {

    }

    /**
     * Reads the account and password from the on-screen fields, not from the response. The account
     * is also stored as s_userPhone before the response is parsed.
     */
    protected void loginSuccess(String result) {
        editPreference("user_info", new String[]{"s_account", "s_pwd"}, new Object[]{getTextViewText(R.id.et_account), getTextViewText(R.id.et_pwd)});
        editPreference("app_info", new String[]{"s_userPhone"}, new Object[]{getTextViewText(R.id.et_account)});
        dealLoginResult(result);
    }

    private void dealLoginResult(String result) {
        // The login payload is the "data" object of the JSON response. Tools.dealLogin receives
        // it, and only after that is MonitorFactory.login called.
        Map<String, Object> map = (Map<String, Object>) BZJson.toMap(result).get("data");
        Tools.dealLogin(this, map);
        MonitorFactory.login();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tftv_close:
                // The fragment is popped only when onActionHomePress returns false.
                if (!onActionHomePress()) {
                    popViewFragmentAnimated(true);
                }
                break;
            case R.id.btn_forget_pwd:
                replaceFragment(new ForgetPwdFrag(), true);
                break;
            case R.id.register:
                replaceFragment(new RegisterFrag(), true);
                break;
            case R.id.iv_third_weixin:
                // isInstall is checked first so that authorization is requested only when the
                // client app is present. Otherwise a toast asks the user to install it. The result
                // comes back through authListener.
                if (UMShareAPI.get(getContext()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    UMShareAPI.get(getContext()).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, authListener);
                } else {
                    BZToast.showShort("请先安装微信");
                }
                break;
            case R.id.iv_third_qq:
                if (UMShareAPI.get(getContext()).isInstall(getActivity(), SHARE_MEDIA.QQ)) {
                    UMShareAPI.get(getContext()).getPlatformInfo(getActivity(), SHARE_MEDIA.QQ, authListener);
                } else {
                    BZToast.showShort("请先安装QQ");
                }
                break;
        }
    }

    protected UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Saved before the request is sent, because the error callback needs the full platform
            // map for BindingPhoneFrag.
            mThirdInfoMap = data;
            BBCRequestParams params = new BBCRequestParams().confitMark();
            // Both branches send the same openid key. Only the type value differs, and any
            // platform other than WEIXIN is sent as "qq".
            if (platform == SHARE_MEDIA.WEIXIN) {
                params.put("open_id", data.get("openid"));
                params.put("type", "wechat");
            } else {
                params.put("open_id", data.get("openid"));
                params.put("type", "qq");
            }
            OpenNet.create(LoginBaseFrag.this, REQUEST_LOGIN, new RequestListener() {
                @Override
                public void onRequestComplete(String result, int flag, RequestParams params, Object... tag) {
                    // Goes straight to dealLoginResult, so, unlike loginSuccess, it stores no
                    // account or password.
                    dealLoginResult(result);
                }

                @Override
                public void onRequestError(String result, int flag, Object... tag) {
                    Map<String, Object> map = (Map<String, Object>) BZJson.toMap(result);
                    int resultCode = BZValue.intValue(map.get("code"));
                    // 210: the third-party account is not yet bound to a phone number
                    if (resultCode == 210) {
                        // BindingPhoneFrag receives the type echoed in the server's data object
                        // together with the stored platform map, and is started with request code
                        // 1. Any other error code gets no handling here.
                        startFragmentForResult(new BindingPhoneFrag().setArgument(new String[]{"s_third_type", "o_third_info"}, new Object[]{((Map) map.get("data")).get("type"), mThirdInfoMap}), 1);
                    }
                }
            }).showProgress().openUrl(ApiUrls.baseInfoPath("oauth/login"), params);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // The else branch covers every platform other than WEIXIN, so it always names QQ.
            if (platform == SHARE_MEDIA.WEIXIN) {
                toast("微信登录失败");
            } else {
                toast("QQ登录失败");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            if (platform == SHARE_MEDIA.WEIXIN) {
                toast("取消微信登录");
            } else {
                toast("取消QQ登录");
            }
        }
    };

    /**
     * Routes taps on the footer ranges by type. Values other than 1 and 2 do nothing.
     */
    class MyClickableSpan extends ClickableSpan {
        private int type;

        public MyClickableSpan(int type) {
            this.type = type;
        }

        /**
         * Does not call super, so the default link colour and underline are not applied; the grey
         * comes from the ForegroundColorSpan set in initView.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            switch (type) {
                case 1:
                    showXieYi();
                    break;
                case 2:
                    showGuize();
                    break;
            }
        }
    }
}
