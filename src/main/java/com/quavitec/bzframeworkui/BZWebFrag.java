/*
 * Shows a web page in a SwipeRefreshWebView that is configured entirely from fragment arguments.
 * The page is either a URL, loaded with postUrl or with the params appended as a query string
 * depending on the method argument, or else an inline HTML body. setCustomContentView creates the
 * view, and initEvent reads the arguments and starts loading. The back key always tries web
 * history first and otherwise pops; popViewFragmentAnimated tries history only when the close flag
 * is false. Lifecycle calls pause, resume and finally destroy the web view, and getWebView returns
 * null once the fragment's view is gone.
 */
package com.quavitec.bzframeworkui;

import com.quavitec.bzframeworkcomponent.R;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.quavitec.bzframeworkcomponent.SwipeRefreshWebView;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZUtils;

import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class BZWebFrag extends BZNetFrag implements View.OnKeyListener {

    /**
     * Argument keys. The prefix matches how each value is read: for example, K_WEB_HTTP_METHOD is
     * cast to Integer and K_WEB_REFRESH_ENABLE to Boolean.
     */
    public static final String K_WEB_URL = "s_web_load_url";
    public static final String K_WEB_BODY = "s_web_body";
    public static final String K_WEB_HTTP_METHOD = "i_http_method";
    public static final String K_WEB_HTTP_PARAMS = "s_http_params";
    public static final String K_WEB_REFRESH_ENABLE = "b_refresh_enable";

    /**
     * 为true或缺省时返回直接关闭页面，为false时优先在网页历史中后退
     */
    public static final String K_WEB_CLOSE = "b_web_close";

    private SwipeRefreshWebView webView;
    /**
     * True from creation in setCustomContentView until onDestroyView. getWebView uses it to return
     * null between view destruction and onDestroy.
     */
    private boolean webEnabled;


    @Override
    protected int setContentView() {
        // No layout resource; the content view is built in setCustomContentView.
        return 0;
    }

    @Override
    protected View setCustomContentView() {
        webView = new SwipeRefreshWebView(getContext());
        webEnabled = true;
        return webView;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initEvent(Bundle state) {
        Map map = getArgument(K_WEB_URL, K_WEB_BODY, K_WEB_HTTP_PARAMS, K_WEB_REFRESH_ENABLE, K_WEB_CLOSE);
        // The close icon is shown when the flag is absent or true, which matches the default of
        // true that popViewFragmentAnimated uses.
        if (BZUtils.isEmpty(map.get(K_WEB_CLOSE)) || BZValue.boolValue(map.get(K_WEB_CLOSE))) {
            setActionNavigationIndicator(R.drawable.ic_action_close);
        }
        webView.setRefreshEnable((Boolean) map.get(K_WEB_REFRESH_ENABLE));
        webView.attachKeyListener(this);
        if (!isEmpty(map.get(K_WEB_URL))) {
            // A method value of 1 sends the params as the body of postUrl. Any other value appends
            // them after '?', so url page with params a=1 loads page?a=1, and with no params loads
            // the URL alone.
            int            method = (Integer) getArgument(K_WEB_HTTP_METHOD).get(K_WEB_HTTP_METHOD);

            if (method == 1) {
                byte[] data = null;
                if (!isEmpty(map.get(K_WEB_HTTP_PARAMS))) {
                    data = EncodingUtils.getBytes(BZValue.stringValue(map.get(K_WEB_HTTP_PARAMS)), "BASE64");
                }
                webView.getWebView().postUrl(BZValue.stringValue(map.get(K_WEB_URL)), data);
            } else {
                StringBuilder url = new StringBuilder();

                url.append(map.get(K_WEB_URL));
                if (!isEmpty(map.get(K_WEB_HTTP_PARAMS))) {
                    url.append("?");
                    url.append(map.get(K_WEB_HTTP_PARAMS));
                }
                webView.loadUrl(url);
            }
        } else {
            // Without a URL, the HTML body argument is loaded instead.
            webView.loadHtml(map.get(K_WEB_BODY));
        }
    }

    @Override
    public void popViewFragmentAnimated(final boolean animated) {
        // When the flag is absent or true the page closes at once. When it is false, the page goes
        // back in web history first and closes only when none is left; that check runs through
        // maskRunOnUiThread because WebView must be used on the UI thread.
        if (getArguments().getBoolean(K_WEB_CLOSE, true)) {
            super.popViewFragmentAnimated(animated);
        } else maskRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView.getWebView().canGoBack())
                    webView.getWebView().goBack();
                else BZWebFrag.super.popViewFragmentAnimated(animated);
            }
        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of back is consumed; key-up and other keys return false and pass on.
        // With no history left, it pops through popViewFragmentAnimated, which checks history
        // again only when the close flag is false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView.getWebView().canGoBack())
                webView.getWebView().goBack();
            else popViewFragmentAnimated(true);
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.pauseWebView();
    }

    @Override
    public void onResume() {
        webView.resumeWebView();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes away, so getWebView returns null from here on, although the
        // instance lives until onDestroy.
        webEnabled = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The null check and the reset keep a second onDestroy, or one without a created view,
        // from touching a destroyed web view.
        if (webView != null) {
            webView.destroyWebView();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConnComplete(String log_tag, int request_code, Object... extra) {

    }

    public SwipeRefreshWebView getWebView() {
        return webEnabled ? webView : null;
    }
}
