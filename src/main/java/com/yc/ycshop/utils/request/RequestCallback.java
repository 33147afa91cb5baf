/*
 * Receives request outcomes: the overload with RequestParams gets successes, the other gets
 * failures.
 */
package com.yc.ycshop.utils.request;

import com.quavitec.bzframeworknetwork.RequestParams;

public interface RequestCallback {

    void onResponse(String result, int method, RequestParams request, Object... tags);
    void onResponse(String result, int method, Object... tags);

}
