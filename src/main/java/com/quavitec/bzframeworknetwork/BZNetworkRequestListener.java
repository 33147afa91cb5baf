/*
 * Callback interface for RequestNet. The default onResponse parses the response text and sends it
 * to onConnComplete or onConnError by its code. openUrlGet and openUrlPost start a request with
 * this listener passed twice to obtainRequest, using method code 0 for GET and 1 for POST.
 */
package com.quavitec.bzframeworknetwork;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;

import java.util.Map;

/**
 * 网络请求结果接收接口(RequestNet)
 */
public interface BZNetworkRequestListener {

    /**
     * 请求结果，成功和失败的响应内容都从这里返回：code(没有code时为status)为200交给 onConnComplete，
     * 否则交给 onConnError
     */
    default void onResponse(String result, int what, RequestParams params, Object... t) {
        Map<String, Object> resultMap = BZJson.toMap(result);
        // A present "code" key wins over "status", even when their values differ. For example,
        // {"code":0,"status":200} goes to onConnError.
        Object code = resultMap.containsKey("code") ? resultMap.get("code") : resultMap.get("status");
        if (BZValue.intValue(code) == 200) {
            onConnComplete(result, what, t);
        } else {
            onConnError(result, what, t);
        }
    }

    /**
     * 请求成功
     */
    default void onConnComplete(String result, int what, Object... t) {
    }

    /**
     * 请求失败
     */
    default void onConnError(String result, int what, Object... t) {
    }

    /**
     * GET请求，参数拼接在url上，结果回到本监听
     */
    default void openUrlGet(String url, RequestParams params, int what, Object... t) {
        // The varargs t are set as the request's tag.
        RequestNet.obtainRequest(this, this).setTag(t).openUrl(url, 0, params, what);
    }

    /**
     * POST请求，结果回到本监听
     */
    default void openUrlPost(String url, RequestParams params, int what, Object... t) {
        RequestNet.obtainRequest(this, this).setTag(t).openUrl(url, 1, params, what);
    }
}
