/*
 * Finishes an account setup by collecting a password twice and sending it with data handed over in
 * the fragment arguments. The "i_bind_type" argument picks the path: 0 registers by phone and SMS
 * code, and any other value binds a third-party profile with a password, which is the path
 * BindingPhoneFrag opens with 1. Both paths add the province, city, area and coordinates kept in
 * the BaseLocationFrag fields, and both use request code 1. Success passes the response's "data"
 * map to Tools.dealLogin.
 */
package com.yc.ycshop.loginAndRegister;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZRelevanceText;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.BaseLocationFrag;
import com.yc.ycshop.utils.Tools;

import java.util.Map;

public class BindingPwdFrag extends BaseLocationFrag implements View.OnClickListener {

    @Override
    protected int setContentView() {
        return R.layout.lay_binding_pwd;
    }

    @Override
    protected void initView() {
        // Same transparent, hidden-bar setup as the phone screen.
        getFlexibleBar().setBackgroundColor(Color.TRANSPARENT);
        getFlexibleAppBarLayout().setBackgroundColor(Color.TRANSPARENT);
        getFlexibleAppBarLayout().setElevationStateListAnimator(0);
        getFlexibleBar().setVisibility(View.GONE);
    }


    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        setOnClick(this, R.id.btn, R.id.tftv_close);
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

        // Links both password fields, each with the number 6, to the submit button.
        BZRelevanceText.relevanceView(new TextView[]{
                (TextView) findViewById(R.id.et_pwd),
                (TextView) findViewById(R.id.et_pwd_new)
        }, new int[]{6, 6}, (View) findViewById(R.id.btn));

    }

    protected boolean canSetSystemBar() {
        return false;
    }

    @Override
    public void onConnComplete(String json, int requestCode, Object... args) {
        switch (requestCode) {
            case 1:
                // The login payload is taken from the response's "data" entry.
                Map<?, ?> map3 = BZJson.toMap(json);
                map3 = (Map<?, ?>) map3.get("data");
                Tools.dealLogin(this, (Map<String, Object>) map3);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tftv_close:
                if (!onActionHomePress()) {
                    popViewFragmentAnimated(true);
                }
                break;
            case R.id.btn:
                // Both fields must match exactly, otherwise a toast is shown and nothing is sent.
                if (!getTextViewText(R.id.et_pwd).equals(getTextViewText(R.id.et_pwd_new))) {
                    toast("两次密码不一致!");
                    return;
                }
                BBCRequestParams params;
                // The argument is cast and unboxed to int, so the caller must supply it; 0 selects
                // registration and every other value selects binding.
                if ((int) getArgument(new String[]{"i_bind_type"}).get("i_bind_type") == 0) {//注册
                    params = new BBCRequestParams().confitMark();
                    String phone = (String) getArgument(new String[]{"s_third_phone"}).get("s_third_phone");
                    params.put("phone", phone);
                    // The verify code is the one captured on the previous screen and passed in the
                    // arguments, not a field on this one.
                    params.put("code", getArgument(new String[]{"s_verify_code"}).get("s_verify_code"));
                    params.put("password", getTextViewText(R.id.et_pwd));
                    params.put("password2", getTextViewText(R.id.et_pwd_new));
                    // Location names and coordinates come from the inherited location fields, and
                    // the coordinates are sent as their String.valueOf text.
                    params.put("province_name", mProvinceName);
                    params.put("city_name", mCityName);
                    params.put("area_name", mAreaName);
                    params.put("longitude", String.valueOf(mLongitude));
                    params.put("latitude", String.valueOf(mLatitude));
                    openUrl(ApiUrls.baseInfoPath("phone/sms/login/password"), params, 1);
                } else {//绑定
                    params = new BBCRequestParams().confitMark();
                    String type = (String) getArgument(new String[]{"s_third_type"}).get("s_third_type");
                    String phone = (String) getArgument(new String[]{"s_third_phone"}).get("s_third_phone");
                    // Expects the same profile map keys as the bind request on the phone screen:
                    // openid, name, screen_name, iconurl and gender.
                    Map<String, String> threeInfoMap = (Map<String, String>) getArgument(new String[]{"o_third_info"}).get("o_third_info");
                    params.put("phone", phone);
                    params.put("code", getArgument(new String[]{"s_verify_code"}).get("s_verify_code"));
                    params.put("type", type);
                    params.put("open_id", threeInfoMap.get("openid"));
                    params.put("name", threeInfoMap.get("name"));
                    params.put("nick_name", threeInfoMap.get("screen_name"));
                    params.put("avatar", threeInfoMap.get("iconurl"));
                    params.put("sex", threeInfoMap.get("gender"));
                    params.put("password", getTextViewText(R.id.et_pwd));
                    params.put("password2", getTextViewText(R.id.et_pwd_new));
                    params.put("province_name", mProvinceName);
                    params.put("city_name", mCityName);
                    params.put("area_name", mAreaName);
                    params.put("longitude", String.valueOf(mLongitude));
                    params.put("latitude", String.valueOf(mLatitude));
                    // Both branches use request code 1, so onConnComplete handles registration and
                    // binding the same way.
                    openUrl(ApiUrls.baseInfoPath("oauth/phone/bind/password"), params, 1);
                }
                break;
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Back goes to the top of the stack rather than to the phone screen, and returning true
        // consumes the event.
        popBackToTop();
        return true;
    }

    @Override
    public boolean isShowProgress(int requestCode) {
        return true;
    }
}
