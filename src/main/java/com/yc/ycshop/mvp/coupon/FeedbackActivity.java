/*
 * Web page screen titled for problem feedback; once the base setup has run, JavaScript and DOM
 * storage are turned on for its WebView.
 */
package com.yc.ycshop.mvp.coupon;

import android.os.Bundle;

import com.quavitec.bzframeworkui.BaseWebActivity;

public class FeedbackActivity extends BaseWebActivity {

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("问题反馈");
        super.onViewCreated(savedInstanceState);
        getWebFragment().getWebView().getSettings().setJavaScriptEnabled(true);
        getWebFragment().getWebView().getSettings().setDomStorageEnabled(true);
    }

}
