/*
 * Password login screen: it restores the saved account and password, lets the login button react
 * to both inputs, and posts phone and password to app/login. A successful reply goes through
 * onLoginResult in the base class, which stores the credentials and session. The dynamic-code
 * button switches to the SMS-code login screen.
 */
package com.yc.ycshop.loginAndRegister;

import android.view.View;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkfoundation.BZRelevanceText;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.utils.request.RequestBuilder;
import com.yc.ycshop.utils.request.RequestCallback;

import java.util.Map;

public class LoginFragment extends LoginBaseFragment implements View.OnClickListener {

    @Override
    protected void fillFields(Map<String, Object> defValues) {
        setTextById(R.id.et_account, defValues.get("s_account"));
        setTextById(R.id.et_pwd, defValues.get("s_pwd"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.lay_login_normal;
    }

    @Override
    protected void setupViews() {
        // Ties the account and password fields to the login button, with 11 given for the account
        // and 6 for the password.
        BZRelevanceText.bind(new TextView[]{
                (TextView) findView(R.id.et_account),
                (TextView) findView(R.id.et_pwd)
        }, new int[]{11, 6}, findView(R.id.btn));
        // Replaces this screen with the SMS-code login screen; false is passed to startFragment
        // here, while the base class passes true for its own screens.
        findView(R.id.btn_dynamic_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(new VerifyCodeLoginFragment(), false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class runs first, so the close, forgot-password, register and third-party
        // buttons keep working; only the login button is handled below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn:
                BBCRequestParams requestParams = new BBCRequestParams().confitMark();
                requestParams.put("phone", getInputText(R.id.et_account));
                requestParams.put("password", getInputText(R.id.et_pwd));
                // The overload with request params calls onLoginResult, which saves the typed
                // credentials and the session; the other overload is left empty.
                RequestBuilder.create(this, loginRequestCode, new RequestCallback() {
                    @Override
                    public void onResponse(String s, int i, RequestParams requestParams, Object... args) {
                        onLoginResult(s);
                    }

                    @Override
                    public void onResponse(String s, int i, Object... args) {

                    }
                })
                        .withLoading()
                        .execute(ApiUrls.baseInfoPath("app/login"), requestParams);
                break;
        }
    }
}
