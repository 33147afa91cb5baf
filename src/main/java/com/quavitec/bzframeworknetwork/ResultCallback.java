/*
 * One callback for both success and error text, with the caller's flag, params and tags echoed
 * back.
 */
package com.quavitec.bzframeworknetwork;

/**
 * 网络请求结果接收接口<br>
 */
public interface ResultCallback {
    void onResult(String result, int requestFlag, RequestParams params, Object... tags);
}
