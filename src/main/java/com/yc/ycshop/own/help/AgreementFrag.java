/*
 * Shows a server-provided agreement article in a full-screen WebView. The fragment builds the
 * WebView itself and requests the article detail. On reply it feeds the returned HTML into that
 * WebView and replaces the placeholder title with the returned one. loadContent is shared with
 * HelpCenterFrag, which may skip the request and render passed-in HTML directly.
 */
package com.yc.ycshop.own.help;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import android.webkit.WebView;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;

import java.util.Map;

public class AgreementFrag extends BZNetFrag {

    @Override
    public void onConnComplete(String result, int flag, Object... tag) {
        // The reply's data object supplies both the HTML body and the page title.
        Map<String, Object> map = (Map<String, Object>) BZJson.toMap(result).get("data");
        loadContent(BZValue.stringValue(map.get("content")));
        setFlexTitle(BZValue.stringValue(map.get("title")));
    }

    protected void loadContent(String content) {
        StringBuffer sb = new StringBuffer();
        // The viewport meta tag makes the HTML lay out at device width rather than as a
        // desktop-sized page.
        sb.append("<meta name='viewport' content='width=device-width' />");
        sb.append(content);

        ((WebView) getContentView()).loadData(sb.toString(), "text/html;charset=UTF-8", null);
    }

    @Override
    protected int setContentView() {
        return 0;
    }

    @Override
    protected View setCustomContentView() {
        // loadContent casts the content view back to WebView, so the view built here has to stay a
        // WebView.
        WebView webView = new WebView(getContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        setFlexTitle("协议");
    }

    @Override
    public void openUrl() {
        openUrl(ApiUrls.platformPath("article/detail/protocol"), 0, new BBCRequestParams().confitMark());
    }
}
