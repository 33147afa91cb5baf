/*
 * Sends a request on behalf of a BaseRequestFragment and sorts the JSON reply by its code or
 * status field, as the fragment-bound RequestBuilder does but through static methods. request
 * marks the fragment as started, optionally shows its progress dialog and sends the request
 * through the framework RequestBuilder. Successes reach the callback overload that carries the
 * request parameters, and session-expiry codes send the fragment to its login screen. Other
 * replies may show their msg as a toast before going to the overload without the request.
 */
package com.yc.ycshop.utils.request;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworknetwork.RequestBuilder;
import com.quavitec.bzframeworknetwork.RequestFileParams;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworknetwork.ResultCallback;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkui.BaseRequestFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestUtils {

    /**
     * 请求
     *
     * @param fragment      {@link BaseRequestFragment}
     * @param requestId     请求id
     * @param showDialog    是否显示加载
     * @param responseTags 标记
     */
    public static void request(BaseRequestFragment fragment,
                               final RequestCallback callback,
                               String url,
                               int method,
                               RequestParams params,
                               int requestId,
                               Boolean showDialog,
                               Object... responseTags) {
        // Sends no files and always enables the error toast.
        request(fragment, callback, url, method, params, null, requestId, showDialog, true, responseTags);
    }

    /**
     * 请求
     *
     * @param fragment      {@link BaseRequestFragment}
     * @param requestId     请求id
     * @param showDialog    是否显示加载
     * @param showErrorToast 是否提示错误信息
     * @param responseTags 标记
     */
    public static void request(final BaseRequestFragment fragment,
                               final RequestCallback callback,
                               String url,
                               int method,
                               RequestParams params,
                               Map<String, RequestFileParams.FileParam> fileParams,
                               int requestId,
                               Boolean showDialog,
                               final Boolean showErrorToast,
                               Object... responseTags) {
        // fragment, showDialog and showErrorToast must be non-null: the fragment is dereferenced
        // here and both Booleans are unboxed.
        fragment.onRequestStart();
        if (showDialog) {
            fragment.showProgressDialog(requestId);
        }

        // The first argument is the request id when a dialog is shown, otherwise the fragment
        // itself.
        RequestBuilder.create(showDialog ? requestId : fragment, new ResultCallback() {
            @Override
            public void onResult(String result, int mothod, RequestParams request, Object... tags) {
                // Finish comes first, so the fragment's start/finish pairing holds even if its
                // result is dropped just below.
                fragment.onRequestFinish();
                if (!fragment.isAlive()) {
                    return;
                }

                Map<String, Object> map = BZJson.toMap(result);
                if (isSuccess(map)) {
                    // Unlike the fragment-bound builder, a null tags array is not replaced here;
                    // the call without tags still resolves to the overload that takes the request,
                    // because it is the more specific one.
                    if (tags != null) {
                        callback.onResponse(result, mothod, request, tags);
                    } else {
                        callback.onResponse(result, mothod, request);
                    }
                } else if (isSessionExpired(map)) {
                    // No callback is invoked on session expiry.
                    fragment.goToLogin();
                } else {
                    if (showErrorToast) {
                        showErrorMessage(map);
                    }
                    if (tags != null) {
                        callback.onResponse(result, mothod, tags);
                    } else {
                        callback.onResponse(result, mothod);
                    }
                }
            }
        }).withTags(responseTags).sendRequestWithFiles(url, method, params, fileParams, requestId);
    }

    private static void showErrorMessage(Map<String, Object> map) {
        // Example: {"code":500,"status":200} is neither a success nor expired, yet no toast
        // appears because status is 200; the callback still receives the failure.
        if (map.containsKey("code")
                && 200 == BZValue.intValue(map.get("code"))) {
            return;
        }

        if (map.containsKey("status")
                && 200 == BZValue.intValue(map.get("status"))) {
            return;
        }

        BZToast.showShort(BZValue.stringValue(map.get("msg")));
    }

    private static boolean isSuccess(Map<String, Object> map) {
        // When code is present, status is ignored, so {"code":0,"status":200} is a failure.
        if (map.containsKey("code")) {
            return successCodes().contains(BZValue.intValue(map.get("code")));
        } else {
            return successCodes().contains(BZValue.intValue(map.get("status")));
        }
    }

    private static boolean isSessionExpired(Map<String, Object> map) {
        if (map.containsKey("code")) {
            return sessionExpiredCodes().contains(BZValue.intValue(map.get("code")));
        } else {
            return sessionExpiredCodes().contains(BZValue.intValue(map.get("status")));
        }
    }

    /**
     * 201 counts as expired rather than as success; only 200 is success.
     */
    private static List<Integer> sessionExpiredCodes() {
        List<Integer> codes = new ArrayList<>();
        codes.add(201);
        codes.add(403);
        codes.add(406);
        codes.add(1100);
        return codes;
    }

    private static List<Integer> successCodes() {
        List<Integer> codes = new ArrayList<>();
        codes.add(200);
        return codes;
    }

}
