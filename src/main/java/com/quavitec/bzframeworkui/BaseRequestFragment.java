/*
 * Sends network requests for a fragment and turns their answers into success or failure hooks that
 * subclasses override. Every sendRequest overload funnels into sendRequestWithFiles. That method
 * checks connectivity, shows the loading view and an optional progress dialog, then hands the
 * request to RequestBuilder with this fragment as the ResultCallback. onResult judges the
 * response's code, shows error toasts and calls either handleFailure or handleSuccess.
 * handleSuccess passes down through onRequestSuccess, handleResponse, onApiResult and onResponse
 * to onComplete. onLazyLoad does the loading, either right after view creation or, under lazy
 * loading, when the page becomes visible; onDestroy cancels requests and closes the dialog.
 */
package com.quavitec.bzframeworkui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkcomponent.dialog.BZProgressDialog;
import com.quavitec.bzframeworknetwork.RequestBuilder;
import com.quavitec.bzframeworknetwork.RequestFileParams;
import com.quavitec.bzframeworknetwork.RequestManager;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworknetwork.ResultCallback;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.conversion.JsonMapKtKt;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseRequestFragment extends BaseFragment implements ResultCallback {

    /**
     * When true, onViewCreated skips onLazyLoad and loading is left to setUserVisibleHint, so it
     * must be set before the view is created.
     */
    private boolean lazyLoadEnabled = false;
    /**
     * How many more visible hints may trigger onLazyLoad: -1 means every one, 0 none, and a
     * positive n allows n more, counting down.
     */
    private int visibleHintCount = -1;
    /**
     * 进度条
     */
    private BaseDialog progressDialog;
    /**
     * 进度条取消请求监听器
     */
    private DialogCancelListener cancelListener;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Non-lazy screens load as soon as the view exists; lazy ones wait for
        // setUserVisibleHint(true).
        if (!isLazyLoadEnabled()) onLazyLoad();
    }

    public void sendRequest(String url, RequestParams params, Object... tags) {
        // Uses dialog config 0 and, through the next overload, request type 1.
        sendRequest(url, params, Integer.valueOf(0), tags);
    }

    public void sendRequest(String url, RequestParams params, Integer dialogShowConfig, Object... tags) {
        // Request type 1 is the default for the overloads that take no type.
        sendRequest(url, 1, params, dialogShowConfig, tags);
    }

    public void sendRequestWithType(String url, int requestType, RequestParams params, Object... tags) {
        sendRequest(url, requestType, params, Integer.valueOf(0), tags);
    }

    public void sendRequest(String url, RequestParams params, Map<String, RequestFileParams.FileParam> fileParamMap, Integer dialogShowConfig, Object... tags) {
        sendRequestWithFiles(url, 1, params, fileParamMap, dialogShowConfig, tags);
    }

    public void sendRequest(String url, int requestType, RequestParams params, Integer dialogShowConfig, Object... tags) {
        sendRequestWithFiles(url, requestType, params, null, dialogShowConfig, tags);
    }

    /**
     * dialogShowConfig is unboxed for the hooks and for RequestBuilder, so it must not be null.
     */
    public void sendRequestWithFiles(String url, int requestType, RequestParams params, Map<String, RequestFileParams.FileParam> fileParamMap, Integer dialogShowConfig, Object... tags) {
        if (shouldCheckNetwork()) {
            // Without a network the user gets a short toast and the network error view, and
            // nothing is sent. The retry button calls onLazyLoad, so a subclass's onLazyLoad must
            // be able to send the request again.
            if (!BZApplication.isNetworkAvailable(BZApplication.getInstance())) {
                BZToast.showShort("\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e");
                showNetworkErrorView();
                setOnRetryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLazyLoad();
                    }
                });
                return;
            } else {
                // With a network, any error view left from an earlier failed attempt is hidden
                // before sending.
                hideNetworkErrorView();
            }
        }
        // shouldShowEmptyView is true by default, so every request shows the loading view, which
        // onResult hides again.
        if (shouldShowEmptyView(dialogShowConfig)) {
            showLoadingView();
        }
        // shouldShowDialog is false by default, so no progress dialog appears unless a subclass
        // opts in for this config.
        boolean showProgress = shouldShowDialog(dialogShowConfig);
        if (showProgress) {
            showProgressDialog(dialogShowConfig);
        }
        // The first argument to create matches the keys later given to RequestManager.cancelAll.
        // It is the config Integer when a dialog shows, the key DialogCancelListener uses, and
        // otherwise this fragment, the key onDestroy uses.
        RequestBuilder.create(showProgress ? (Object) dialogShowConfig : (Object) this, this).withTags(tags).sendRequestWithFiles(url, requestType, params, fileParamMap, dialogShowConfig.intValue());
    }

    /**
     * requestMethod is the Volley method (0 GET, 1 POST, 2 PUT, 3 DELETE); requestCode comes back
     * as the dialogShowConfig of handleResponse.
     */
    public void sendRequestWithMethod(String url, int requestMethod, RequestParams params, int requestCode) {
        // Resolves to the overload that takes a request type, so requestMethod becomes the type
        // and requestCode the dialog config.
        sendRequest(url, requestMethod, params, Integer.valueOf(requestCode));
    }

    public void requestWithMethod(String url, int requestMethod, RequestParams params, int requestCode) {
        sendRequestWithMethod(url, requestMethod, params, requestCode);
    }

    /**
     * requestData, requestList and executeRequest all reach sendRequestWithType, so they use
     * dialog config 0.
     */
    public void requestData(String url, int requestMethod, RequestParams params) {
        sendRequestWithType(url, requestMethod, params);
    }

    public void requestList(String url, int requestMethod, RequestParams params) {
        sendRequestWithType(url, requestMethod, params);
    }

    public void executeRequest(String url, int requestMethod, RequestParams params, Object... tags) {
        sendRequestWithType(url, requestMethod, params, tags);
    }

    /**
     * sendRequestWithCode, sendDefaultRequest and sendSimpleRequest make the same call: request
     * type 1 with requestCode as the dialog config.
     */
    public void sendRequestWithCode(String url, RequestParams params, int requestCode) {
        sendRequest(url, params, Integer.valueOf(requestCode));
    }

    public void sendDefaultRequest(String url, RequestParams params, int requestCode) {
        sendRequest(url, params, Integer.valueOf(requestCode));
    }

    public void sendSimpleRequest(String url, RequestParams params, int requestCode) {
        sendRequest(url, params, Integer.valueOf(requestCode));
    }

    public void sendListRequest(String url, RequestParams params, Object... tags) {
        sendRequest(url, params, tags);
    }

    /**
     * POST; requestCode comes back as the dialogShowConfig of handleResponse.
     */
    public void request(String url, RequestParams params, int requestCode, Object... tags) {
        // Same as sendRequestWithCode, but the tags are passed on.
        sendRequest(url, params, Integer.valueOf(requestCode), tags);
    }

    public void sendFileRequest(String url, RequestParams params, RequestFileParams fileParams, Integer dialogShowConfig, Object... tags) {
        sendRequest(url, params, fileParams, dialogShowConfig, tags);
    }

    /**
     * 重新加载 (e.g. a pager reset to page 1)
     */
    @Override
    public void requestData() {
        // Reloads by running onLazyLoad and then loadData, in that order.
        onLazyLoad();
        loadData();
    }

    @Override
    public void onResult(String result, int showConfig, RequestParams rawParams, Object... tags) {
        // The dialog and loading view are cleared before the isAlive check, so they close even
        // when the fragment is gone and the answer is dropped.
        if (shouldDismissDialog(showConfig)) {
            dismissProgressDialog();
        }
        hideLoadingView();
        if (!isAlive()) return;
        // Responses whose raw params carry a json, jsonArray or oms entry are judged by the
        // statusCode stored in those params; all others by the code inside the body.
        if (rawParams.get("json") != null || rawParams.get("jsonArray") != null || rawParams.get("oms") != null) {
            int statusCode = BZValue.asInt(rawParams.get("statusCode"));
            if (statusCode == 200) {
                // A null tags array still reaches handleSuccess, since the call without tags
                // passes an empty array.
                if (tags != null) {
                    handleSuccess(result, showConfig, rawParams, tags);
                } else {
                    handleSuccess(result, showConfig, rawParams);
                }
            } else {
                // On a non-200 status the body's message field, if present, is toasted here,
                // before handleFailure checks its msg field.
                String tip = BZValue.asString(BZJson.parse(result).get("message"));
                if (tip != null) BZToast.show(tip);
                if (tags != null) {
                    handleFailure(result, showConfig, tags);
                } else {
                    handleFailure(result, showConfig);
                }
            }
        } else {
            // Body-code path: for example {"code":200} succeeds, while {"code":403} fails and,
            // being an intercept code, then calls onIntercepted after handleFailure.
            Map<String, Object> map = JsonMapKtKt.jsonToMap(result);
            if (isSuccessResponse(map)) {
                if (tags != null) {
                    handleSuccess(result, showConfig, rawParams, tags);
                } else {
                    handleSuccess(result, showConfig, rawParams);
                }
            } else {
                if (tags != null) {
                    handleFailure(result, showConfig, tags);
                } else {
                    handleFailure(result, showConfig);
                }
                if (isInterceptedCode(map)) {
                    onIntercepted();
                }
            }
        }
    }

    /**
     * A code key wins over status even when both are present: {"status":200} alone succeeds,
     * {"code":500,"status":200} does not.
     */
    protected boolean isSuccessResponse(Map<String, Object> map) {
        List<Integer> successCodes = getSuccessCodes();
        if (map.containsKey("code")) {
            return successCodes.contains(BZValue.asInt(map.get("code")));
        } else {
            return successCodes.contains(BZValue.asInt(map.get("status")));
        }
    }

    /**
     * Uses the same code-before-status rule as isSuccessResponse.
     */
    protected boolean isInterceptedCode(Map<String, Object> map) {
        List<Integer> interceptCodes = getInterceptCodes();
        if (map.containsKey("code")) {
            return interceptCodes.contains(BZValue.asInt(map.get("code")));
        } else {
            return interceptCodes.contains(BZValue.asInt(map.get("status")));
        }
    }

    /**
     * Returns a fresh list on each call. Override it to change which codes end in onIntercepted
     * and which suppress the msg toast in handleFailure.
     */
    protected List<Integer> getInterceptCodes() {
        List<Integer> list = new ArrayList<>();
        list.add(201);
        list.add(403);
        list.add(406);
        list.add(510);
        list.add(1100);
        return list;
    }

    /**
     * Only 200 counts as success unless overridden; onResult and handleFailure both consult it.
     */
    protected List<Integer> getSuccessCodes() {
        List<Integer> successCodes = new ArrayList<>();
        successCodes.add(200);
        return successCodes;
    }

    /**
     * 当用户取消请求后的回调
     */
    protected void onCancel(int requestCode) {

    }

    /**
     * 是否显示Progress
     */
    protected boolean shouldShowDialog(int dialogShowConfig) {
        return false;
    }

    protected boolean shouldShowEmptyView(int dialogShowConfig) {
        return true;
    }

    protected boolean shouldDismissDialog(int dialogShowConfig) {
        return true;
    }

    protected boolean shouldShowErrorToast(int dialogShowConfig) {
        return true;
    }

    /**
     * Returns this so the call can be chained when the fragment is built.
     */
    public BaseRequestFragment setLazyLoadEnabled(boolean enabled) {
        this.lazyLoadEnabled = enabled;
        return this;
    }

    /**
     * Lazy loading: the first load waits for setUserVisibleHint(true) instead of view creation.
     */
    protected boolean isLazyLoadEnabled() {
        return isLazyLoad();
    }

    protected boolean isLazyLoad() {
        return lazyLoadEnabled;
    }

    public BaseRequestFragment setVisibleHintCount(int visibleHintCount) {
        this.visibleHintCount = visibleHintCount;
        return this;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isLazyLoadEnabled()) {
            // With count 2, the first visible hint loads and lowers it to 1, the second loads and
            // lowers it to 0, and the third does nothing. -1 is never decremented, so every
            // visible hint loads.
            if (visibleHintCount != 0) {
                onLazyLoad();
            }
            if (this.visibleHintCount == -1 || this.visibleHintCount == 0) {
            } else {
                visibleHintCount--;
            }
        }
    }

    /**
     * 加载数据
     */
    public void onLazyLoad() {
    }

    /**
     * 当进度条弹出之后
     *
     * @param progressDialog 弹出框
     * @param dialogShowConfig 弹出框类型
     */
    protected void onProgressShown(final BaseDialog progressDialog, int dialogShowConfig) {
    }

    /**
     * 取消请求、关闭弹出框
     */
    @Override
    public void onDestroy() {
        // Dismisses the dialog and cancels the requests keyed by this fragment before the
        // superclass tears down.
        dismissProgressDialog();
        RequestManager.cancelAll(BaseRequestFragment.this);
        super.onDestroy();
    }

    /**
     * 处理请求失败
     */
    public void handleFailure(String response, int dialogShowConfig, Object... tags) {
        Map<String, Object> map = JsonMapKtKt.jsonToMap(response);
        // The & operators evaluate all three checks. The msg toast shows only when error toasts
        // are on and the code is neither success nor intercept: {"code":500,"msg":"x"} toasts x,
        // while {"code":403} stays silent.
        if (shouldShowErrorToast(dialogShowConfig) & !isSuccessResponse(map) & !isInterceptedCode(map)) {
            BZToast.show(BZValue.asString(map.get("msg")));
        }
        // onFailure runs whether or not the toast was shown.
        onFailure(response, dialogShowConfig, tags);
    }

    /**
     * 请求失败之后 (after the error toast)
     */
    public void onFailure(String response, int requestCode, Object... tags) {
    }

    /**
     * 处理请求成功
     */
    public void handleSuccess(String response, int dialogShowConfig, RequestParams rawParams, Object... tags) {
        // Each link in the success chain only forwards to the next, so overriding one without
        // calling super stops the ones after it.
        onRequestSuccess(response, dialogShowConfig, rawParams, tags);
    }

    public void onRequestSuccess(String response, int dialogShowConfig, RequestParams rawParams, Object... tags) {
        handleResponse(response, dialogShowConfig, tags);
    }

    /**
     * 处理服务器响应内容
     */
    public void handleResponse(String response, int dialogShowConfig, Object... tags) {
        onApiResult(response, dialogShowConfig, tags);
    }

    public void onApiResult(String response, int requestCode, Object... tags) {
        onResponse(response, requestCode, tags);
    }

    public void onResponse(String response, int requestCode, Object... tags) {
        onComplete(response, requestCode, tags);
    }

    public void onComplete(String response, int requestCode, Object... tags) {
    }

    /**
     * Requests started through utils.request.RequestUtils/RequestBuilder that have not answered yet.
     */
    private int runningRequests;

    public void onRequestStart() {
        // Must be paired with onRequestFinish so the count can return to zero.
        runningRequests++;
    }

    /**
     * When the last running request has answered, its progress dialog is closed.
     */
    public void onRequestFinish() {
        // The guard keeps an unmatched finish from driving the count negative. The dialog closes
        // whenever the count is zero, including after such an unmatched call.
        if (runningRequests > 0) {
            runningRequests--;
        }
        if (runningRequests == 0) {
            dismissProgressDialog();
        }
    }

    /**
     * 显示ProgressDialog
     */
    public final void showProgressDialog(final int showConfig) {
        // The dialog is touched only on the UI thread, so this may be called from a network
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog and its cancel listener are built once and reused by later calls.
                if (progressDialog == null) {
                    try {
                        // Builds the dialog class configured in BZApplication through its
                        // (Context) constructor, even a non-public one; any failure falls back to
                        // BZProgressDialog.
                        Constructor constructor = BZApplication.getInstance().getProgressDialogClass().getDeclaredConstructor(new Class[]{Context.class});
                        constructor.setAccessible(true);
                        progressDialog = (BaseDialog) constructor.newInstance(BaseRequestFragment.this.getContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog = new BZProgressDialog(BaseRequestFragment.this.getContext());
                    }
                    progressDialog.setCancelListener(cancelListener = new DialogCancelListener());
                }
                //更换一个新的Request
                cancelListener.setRequestCode(showConfig);
                // The cancel listener now holds this showConfig, so a cancel hits only the latest
                // config's requests. The hook then runs on every call, before show() and even when
                // the dialog is already up.
                onProgressShown(progressDialog, showConfig);
                // Showing only when hidden lets overlapping requests share one dialog.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * 关闭ProgressDialog
     */
    public final void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing if the dialog was never created.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 进度条被取消时，取消对应的请求
     */
    private class DialogCancelListener implements DialogInterface.OnCancelListener {
        /**
         * Stays 0 until showProgressDialog sets it to the current config.
         */
        private int requestCode;

        /**
         * 设置requestCode
         */
        private void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancels the requests keyed by this Integer, the key sendRequestWithFiles uses when a
            // dialog shows, then tells the fragment.
            RequestManager.cancelAll(Integer.valueOf(requestCode));
            BaseRequestFragment.this.onCancel(requestCode);
        }
    }
}
