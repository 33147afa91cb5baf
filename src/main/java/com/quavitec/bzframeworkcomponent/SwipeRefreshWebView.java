/*
 * Wraps a single WebView, created in code and filling this pull-to-refresh layout, and drives the
 * spinner from page load progress through a chrome client. A pull calls onRefresh, which reloads
 * the current URL, loads again the HTML after the first comma of a data URL, or just stops the
 * spinner when there is no URL. Callers reach the web view through the pass-through methods or
 * through getWebView.
 */
package com.quavitec.bzframeworkcomponent;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavitec.bzframeworkpublic.BZUtils;

/**
 * Hosts one WebView in a pull-to-refresh layout. The spinner follows page load progress, and a
 * pull reloads whatever the web view currently shows.
 */
public class SwipeRefreshWebView extends SwipeRefreshLayout
        implements SwipeRefreshLayout.OnRefreshListener {
    private WebView webView;

    public SwipeRefreshWebView(Context context) {
        this(context, null);
    }

    public SwipeRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setColorSchemeColors(getResources().getIntArray(R.array.c_array_light));

        webView = new WebView(getContext());
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);

        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The spinner turns on at any progress below 100 and off at exactly 100. The isRefreshing
        // check keeps it from being started again on every progress step. A client passed to
        // setWebChromeClient replaces this one, so the spinner then no longer follows load
        // progress.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    setRefreshing(false);
                } else if (!isRefreshing()) {
                    setRefreshing(true);
                }
            }
        });
        addView(webView);

        // Registers this view as its own refresh listener, so a pull reaches onRefresh.
        setRefreshEnable(true);
    }

    public void loadUrl(Object text) {
        // String.valueOf turns a null argument into the text "null" before it is loaded.
        webView.loadUrl(String.valueOf(text));
    }

    public void loadHtml(Object text) {
        // Input that BZUtils.isEmpty rejects is passed on as null data, not as the text
        // "null".
        String data = BZUtils.isEmpty(new Object[]{text}) ? null : text.toString();
        webView.loadData(data, "text/html;charset=UTF-8", null);
    }

    @Override
    public void onRefresh() {
        String url = webView.getUrl();
        if (BZUtils.isEmpty(new Object[]{url})) {
            setRefreshing(false);
        } else if (url.startsWith("data:text/html", 0)) {
            int index = url.indexOf(",");
            loadHtml(url.substring(index + 1));
        } else {
            loadUrl(url);
        }
    }

    /**
     * Disabling also drops the refresh listener and hides any spinner that is showing, so a pull
     * can neither start a refresh nor leave one running.
     */
    public void setRefreshEnable(boolean enabled) {
        setEnabled(enabled);
        if (enabled) {
            setOnRefreshListener(this);
        } else {
            setOnRefreshListener(null);
            setRefreshing(false);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public WebSettings getSettings() {
        return webView.getSettings();
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    /**
     * Exposes the object to the page's JavaScript under the name.
     */
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void attachKeyListener(View.OnKeyListener listener) {
        webView.setOnKeyListener(listener);
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void pauseWebView() {
        webView.onPause();
    }

    public void resumeWebView() {
        webView.onResume();
    }

    public void destroyWebView() {
        webView.destroy();
    }

}
