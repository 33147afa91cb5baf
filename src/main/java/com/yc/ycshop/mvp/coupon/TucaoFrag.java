/*
 * Web view fragment titled as a problem-feedback page; after the base setup it enables JavaScript
 * and DOM storage on the wrapped WebView.
 */
package com.yc.ycshop.mvp.coupon;

import android.os.Bundle;

import com.quavitec.bzframeworkui.BZWebFrag;

public class TucaoFrag extends BZWebFrag {

    @Override
    protected void initEvent(Bundle bundle) {
        setFlexTitle("问题反馈");
        super.initEvent(bundle);
        getWebView().getWebView().getSettings().setJavaScriptEnabled(true);
        getWebView().getWebView().getSettings().setDomStorageEnabled(true);
    }
}
