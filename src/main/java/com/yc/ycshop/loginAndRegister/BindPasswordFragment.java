/*
 * Handles the last step of phone sign-in or third-party account binding: the user types a password
 * twice, and the screen posts it with values from its arguments and the current location. The
 * argument i_bind_type picks the endpoint. A value of 0 sends a phone SMS login with password, and
 * any other value sends a third-party bind that also carries the provider's profile fields. Both
 * requests use code 1, and a successful response has its data map stored through LoginHelper. The
 * province, city, district, longitude and latitude values come from the LocationActivity base
 * class.
 */
package com.yc.ycshop.loginAndRegister;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkfoundation.BZRelevanceText;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.LocationActivity;
import com.yc.ycshop.utils.LoginHelper;

import java.util.Map;

public class BindPasswordFragment extends LocationActivity implements View.OnClickListener{

    @Override
    protected void initTitleBar() {
        // The title bar and its container are made transparent and flat before being hidden, so no
        // bar color or shadow shows above the layout.
        getTitleBar().setBackgroundColor(0x00000000);
        getTitleBarLayout().setBackgroundColor(0x00000000);
        getTitleBarLayout().setElevationStateListAnimator(0.0F);

        getTitleBar().setVisibility(View.GONE);
	}

	@Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        setOnClickListeners(this, R.id.btn, R.id.tftv_close);

        // The submit button is green with 22dp rounded corners in its first listed state and grey
        // in its last.
        UltimateViewHelper.setStateBackground(findView(R.id.btn),
                UltimateViewHelper.createRoundDrawable(getResColor(R.color.color_24C360), ScreenInfo.dp2px(22.0F)),
                null, null,
                UltimateViewHelper.createRoundDrawable(getResColor(R.color.color_bbbbbb), ScreenInfo.dp2px(22.0F)));

        // Links the submit button to both password fields, passing 6 as each field's length.
        BZRelevanceText.enableWhenFilled(new TextView[]{(TextView)findView(R.id.et_pwd), (TextView)findView(R.id.et_pwd_new)},
            new int[]{6, 6},
            findView(R.id.btn));
    }

    @Override
    public void onApiResult(String result, int requestCode, Object... args) {
        Map<String, Object> data;
        switch (requestCode){
            case 1:
                Map<String, Object> map = BZJson.parse(result);
                // Only the inner data map, not the whole response, is handed to LoginHelper.
                data = (Map<String, Object>)map.get("data");
                LoginHelper.saveLoginInfo(BindPasswordFragment.this, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        BBCRequestParams params;
        switch (v.getId()){
            case R.id.btn:
                // The two entries must match exactly; on a mismatch a toast is shown and no
                // request goes out.
                if(!getViewText(R.id.et_pwd).equals(getViewText(R.id.et_pwd_new))){
                    showToast("两次密码不一致!");
                    return;
                }

                // i_bind_type is required because it is unboxed directly; BindPhoneFragment passes
                // 1 here.
                int type = ((Integer)getArgs(new String[]{"i_bind_type"}).get("i_bind_type")).intValue();
                if(type == 0){
                    // Both branches use request code 1, so onApiResult handles either reply in the
                    // same way.
                    params = new BBCRequestParams().confitMark();
                    params.put("phone", (String)getArgs(new String[]{"s_third_phone"}).get("s_third_phone"));
                    params.put("code", getArgs(new String[]{"s_verify_code"}).get("s_verify_code"));
                    params.put("password", getViewText(R.id.et_pwd));
                    params.put("password2", getViewText(R.id.et_pwd_new));
                    // Location values are sent as the base class holds them, and the coordinates
                    // are converted to strings.
                    params.put("province_name", province);
                    params.put("city_name", city);
                    params.put("area_name", district);
                    params.put("longitude", String.valueOf(longitude));
                    params.put("latitude", String.valueOf(latitude));

                    sendRequest(ApiUrls.baseInfoPath("phone/sms/login/password"), params, 1);
                }else {
                    params = new BBCRequestParams().confitMark();
                    String thirdType = (String)getArgs(new String[]{"s_third_type"}).get("s_third_type");
                    String phone = (String)getArgs(new String[]{"s_third_phone"}).get("s_third_phone");
                    // o_third_info holds the provider profile under the keys openid, name,
                    // screen_name, iconurl and gender, which are renamed to the server's field
                    // names below.
                    Map<String, String> tpInfo = (Map<String, String>)getArgs(new String[]{"o_third_info"}).get("o_third_info");
                    params.put("phone", phone);
                    params.put("code", getArgs(new String[]{"s_verify_code"}).get("s_verify_code"));
                    params.put("type", thirdType);
                    params.put("open_id", tpInfo.get("openid"));
                    params.put("name", tpInfo.get("name"));
                    params.put("nick_name", tpInfo.get("screen_name"));
                    params.put("avatar", tpInfo.get("iconurl"));
                    params.put("sex", tpInfo.get("gender"));
                    params.put("password", getViewText(R.id.et_pwd));
                    params.put("password2", getViewText(R.id.et_pwd_new));
                    params.put("province_name", province);
                    params.put("city_name", city);
                    params.put("area_name", district);
                    params.put("longitude", String.valueOf(longitude));
                    params.put("latitude", String.valueOf(latitude));

                    sendRequest(ApiUrls.baseInfoPath("oauth/phone/bind/password"), params, 1);
                }
                break;
            case R.id.tftv_close:
                // Pops this screen when an earlier fragment exists, otherwise finishes the hosting
                // activity.
                if(!popFragment()) finishActivity(true);
                break;
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Returning true consumes the back press after this fragment is closed.
        closeFragment();
        return true;
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lay_binding_pwd;
    }

    @Override
    public boolean shouldShowDialog(int requestCode) {
        // The framework dialog is requested for every request code.
        return true;
    }
}
