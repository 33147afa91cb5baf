/*
 * Wraps a network request for a BaseRequestFragment and sorts the JSON reply into success, session
 * expiry or failure. create builds the instance and at once tells the fragment a request has
 * started; withLoading or setShowDialog may then be called. execute sends the request through the
 * framework RequestBuilder, with responseListener2 as its callback. That callback tells the
 * fragment the request finished, drops the result if the fragment is no longer alive, and
 * otherwise routes it to the RequestCallback overload that matches the outcome.
 */
package com.yc.ycshop.utils.request;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworknetwork.RequestFileParams;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworknetwork.ResultCallback;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkui.BaseRequestFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请求生成类
 */
public class RequestBuilder {

    private BaseRequestFragment responseListener;
    private RequestCallback callback;

    private boolean showDialog;
    /**
     * No setter exists in this class, so the error toast stays enabled for every builder.
     */
    private boolean showErrorToast = true;
    private int requestId;

    /**
     * fragment must not be null because it is dereferenced here, and onRequestStart runs on
     * create, before any execute call.
     */
    private RequestBuilder(BaseRequestFragment fragment, int requestId, RequestCallback callback) {
        this.responseListener = fragment;
        this.requestId = requestId;
        this.callback = callback;
        fragment.onRequestStart();
    }

    public static synchronized RequestBuilder create(BaseRequestFragment fragment, int requestId, RequestCallback requestListener) {
        return new RequestBuilder(fragment, requestId, requestListener);
    }

    public RequestBuilder withLoading() {
        this.showDialog = true;
        return this;
    }

    public RequestBuilder setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    /**
     * The shorter overloads default the method to 1 and the files to null.
     */
    public void execute(String url, RequestParams params, Object... tags) {
        execute(url, 1, params, tags);
    }

    public void execute(String url, int method, RequestParams params, Object... tags) {
        execute(url, method, params, null, tags);
    }

    public void execute(String url, int method, RequestParams params, Map<String, RequestFileParams.FileParam> files, Object... tags) {
        if (responseListener2 == null) {
            throw new IllegalArgumentException("BZNetworkRequestListener不能为null");
        }
        if (showDialog) {
            responseListener.showProgressDialog(requestId);
        }

        // The first argument is the request id when a dialog is shown, otherwise this builder; the
        // request id is also passed as the last argument.
        com.quavitec.bzframeworknetwork.RequestBuilder.create(showDialog ? requestId : this, responseListener2)
                .withTags(tags).sendRequestWithFiles(url, method, params, files, requestId);
    }

    private ResultCallback responseListener2 = new ResultCallback() {
        @Override
        public void onResult(String result, int method, RequestParams request, Object... tags) {
            // Finish is signalled before the liveness check, so the fragment leaves its request
            // state even when the result is then thrown away.
            responseListener.onRequestFinish();
            if (!responseListener.isAlive()) {
                return;
            }

            Map<String, Object> map = BZJson.toMap(result);
            if (isSuccess(map)) {
                // A null tags array is replaced by an empty one, so success handlers never receive
                // null tags.
                if (tags != null) {
                    callback.onResponse(result, method, request , tags);
                } else {
                    callback.onResponse(result, method, request, new Object[0]);
                }
            } else if (isSessionExpired(map)){
                responseListener.goToLogin();
            } else {
                if (showErrorToast) {
                    showErrorMessage(map);
                }

                // Failures go to the overload without the request parameter.
                if (tags != null) {
                    callback.onResponse(result, method, tags);
                } else {
                    callback.onResponse(result, method);
                }
            }
        }
    };


    private void showErrorMessage(Map<String, Object> map) {
        // The toast is skipped when either field is 200. Example: {"code":500,"status":200} fails
        // isSuccess because code wins there, yet no toast appears because status is 200.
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

    private boolean isSuccess(Map<String, Object> map) {
        // code takes precedence, and status is read only when code is absent.
        if (map.containsKey("code")) {
            return successCodes().contains(BZValue.intValue(map.get("code")));
        } else {
            return successCodes().contains(BZValue.intValue(map.get("status")));
        }
    }

    private boolean isSessionExpired(Map<String, Object> map) {
        if (map.containsKey("code")) {
            return sessionExpiredCodes().contains(BZValue.intValue(map.get("code")));
        } else {
            return sessionExpiredCodes().contains(BZValue.intValue(map.get("status")));
        }
    }

    /**
     * The list is rebuilt on each call; 201, 403, 406 and 1100 all count as expired.
     */
    private List<Integer> sessionExpiredCodes() {
        List<Integer> codes = new ArrayList<>();
        codes.add(201);
        codes.add(403);
        codes.add(406);
        codes.add(1100);
        return codes;
    }

    private List<Integer> successCodes() {
        List<Integer> codes = new ArrayList<>();
        codes.add(200);
        return codes;
    }

}
