/*
 * Shows a server-supplied HTML article in a full-screen WebView that is built in code. onLazyLoad
 * requests the article/detail/protocol article. handleResponse takes the content and title from
 * the response's data object, and showHtml renders the content into the WebView that createView
 * returned. Subclasses reuse handleResponse and showHtml and change only what gets loaded.
 */
package com.yc.ycshop.own.help;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import android.webkit.WebView;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;

import java.util.Map;

public class ArticleDetailFragment extends BaseRequestFragment {


    @Override
    public void handleResponse(String responseBody, int requestType, Object... userTags) {
        // The body must hold a data object with content and title fields; both values are read
        // from this one map.
        Map<String, Object> map = (Map<String, Object>) BZJson.parse(responseBody).get("data");
        showHtml(BZValue.toStr(map.get("content")));
        String title = BZValue.toStr(map.get("title"));
        setTitle(title);
    }

    /**
     * Renders into the view from createView, so getContentView must return that WebView; the cast
     * fails for any other view.
     */
    protected void showHtml(String html) {
        StringBuffer htmlSb = new StringBuffer();
        // Prepends a viewport meta tag so the page is laid out at the device width instead of a
        // wide desktop width.
        htmlSb.append("<meta name='viewport' content='width=device-width' />");
        htmlSb.append(html);

        WebView webView = (WebView) getContentView();
        webView.loadData(htmlSb.toString(), "text/html;charset=UTF-8", null);
    }

    @Override
    protected View createView() {
        WebView webview = new WebView(getContext());
        ViewGroup.LayoutParams paramsWeb = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webview.setLayoutParams(paramsWeb);
        return webview;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setTitle("");
    }

    @Override
    public void onLazyLoad() {
        executeRequest(ApiUrls.articlePath("article/detail/protocol"), 0, new BBCRequestParams().confitMark(), new Object[0]);
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
