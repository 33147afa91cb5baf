/*
 * Base fragment that sends network requests and routes their JSON replies. The openUrl overloads
 * fill in defaults (what 0, method 1, no upload files) and funnel into the full version. That
 * version hides the keyboard, optionally shows a shared loading dialog, and hands the request to
 * RequestNet. onResponse closes the dialog, classifies the reply against the lists from
 * getSuccessCode and getLoginCode, and then calls onConnComplete or onConnError. A login code also
 * triggers startMainEntryAct. Loading starts in initEvent, or in setUserVisibleHint when lazy
 * loading is on, and onDestroy closes the dialog and cancels requests keyed to this fragment.
 */
package com.quavitec.bzframeworkui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkcomponent.dialog.LoadingDialog;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworknetwork.BZNetworkRequestListener;
import com.quavitec.bzframeworknetwork.RequestFileParams;
import com.quavitec.bzframeworknetwork.RequestManager;
import com.quavitec.bzframeworknetwork.RequestNet;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.BZToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 网络连接Fragment基类
 */
public abstract class BZNetFrag extends BZFragment implements BZNetworkRequestListener {
    private LoadingDialog loadingDialog;
    private CancelListener cancelListener;
    private boolean lazyLoad = false;
    /**
     * A value of -1 means load on every visible hint, a positive value counts the remaining loads,
     * and 0 stops lazy loading.
     */
    private int lazyLoadCount = -1;

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // With lazy loading on, nothing is fetched here and setUserVisibleHint triggers the load
        // instead; setLazyLoad must therefore be called before initEvent.
        if (!lazyLoad) {
            openUrl();
        }
    }

    /**
     * This is a no-op by default; subclasses override it to issue their initial requests through
     * the overloads below.
     */
    public void openUrl() {

    }

    public void openUrl(String url, RequestParams params, Object... t) {
        openUrl(url, params, 0, t);
    }

    public void openUrl(String url, RequestParams params, Integer what, Object... t) {
        openUrl(url, 1, params, what, t);
    }

    public void openUrl(String url, int method, RequestParams params, Object... t) {
        openUrl(url, method, params, 0, t);
    }

    public void openUrl(String url, RequestParams params, Map<String, RequestFileParams.FileParam> uploadFiles) {
        openUrl(url, params, uploadFiles, 0);
    }

    public void openUrl(String url, RequestParams params, Map<String, RequestFileParams.FileParam> uploadFiles, Object... t) {
        openUrl(url, 1, params, uploadFiles, 0, t);
    }

    public void openUrl(String url, RequestParams params, Map<String, RequestFileParams.FileParam> uploadFiles, Integer what, Object... t) {
        openUrl(url, 1, params, uploadFiles, what, t);
    }

    public void openUrl(String url, int method, RequestParams params, Integer what, Object... t) {
        openUrl(url, method, params, null, what, t);
    }

    public void openUrl(String url, int method, RequestParams params, Map<String, RequestFileParams.FileParam> uploadFiles, Integer what, Object... t) {
        if (isNeedHideInput(what)) {
            hideInput();
        }
        boolean isShow = isShowProgress(what);
        if (isShow) {
            showProgress(what);
        }
        // The request is keyed by what when a progress dialog is shown, and by the fragment
        // otherwise. These match the two cancel paths: CancelListener cancels by what code, and
        // onDestroy cancels by this fragment.
        RequestNet.obtainRequest((isShow) ? what : this, this).setTag(t).openUrl(url, method, params, uploadFiles, what);
    }


    @Override
    public void onResponse(String result, int what, RequestParams params, Object... t) {
        // The dialog is closed before the attach check, so it still closes when the reply arrives
        // after the fragment has detached.
        if (isDismissProgress(what)) {
            dismissProgress();
        }
        // Callbacks are skipped when the fragment is detached, so subclasses never handle a reply
        // without a host.
        if (isFragAttach()) {
            Map<String, Object> resultMap = BZJson.toMap(result);
            if (isSuccess(resultMap)) {
                if (t != null) {
                    onConnComplete(result, what, params, t);
                } else {
                    onConnComplete(result, what, params);
                }
            } else {
                if (t != null) {
                    onConnError(result, what, t);
                } else {
                    onConnError(result, what);
                }
                // The login redirect runs after onConnError. For example, {"code":403} fails the
                // success check and matches a login code: the error callback runs first, then the
                // entry activity starts.
                if (isNeedLogin(resultMap)) {
                    startMainEntryAct();
                }
            }
        }
    }


    public abstract void onConnComplete(String result, int what, Object... t);

    /**
     * By default the request params are dropped, and the abstract three-argument version receives
     * the result.
     */
    public void onConnComplete(String result, int what, RequestParams params, Object... t) {
        onConnComplete(result, what, t);
    }

    public void onConnError(String result, int what, Object... t) {
        Map<String, Object> resultMap = BZJson.toMap(result);
        // Uses non-short-circuit & and re-parses the result. For {"code":500,"msg":"x"} it shows
        // "x"; for a login code such as 403 it shows no toast, because the redirect handles that
        // case.
        if (isShowToast(what) & !isSuccess(resultMap) & !isNeedLogin(resultMap)) {
            BZToast.showShort(BZValue.stringValue(resultMap.get("msg")));
        }
    }

    protected boolean isSuccess(Map<String, Object> e) {
        // A "code" key takes precedence over "status". For example, {"status":200} counts as
        // success only because no "code" key is present.
        if (e.containsKey("code")) {
            return getSuccessCode().contains(BZValue.intValue(e.get("code")));
        } else
            return getSuccessCode().contains(BZValue.intValue(e.get("status")));

    }

    protected boolean isNeedLogin(Map<String, Object> e) {
        if (e.containsKey("code")) {
            return getLoginCode().contains(BZValue.intValue(e.get("code")));
        } else {
            return getLoginCode().contains(BZValue.intValue(e.get("status")));
        }
    }

    /**
     * A fresh list is built on each call, so subclasses can override this to replace or extend the
     * codes that force a login.
     */
    protected List<Integer> getLoginCode() {
        List<Integer> loginCode = new ArrayList<Integer>();
        loginCode.add(201);
        loginCode.add(403);
        loginCode.add(406);
        loginCode.add(510);
        loginCode.add(1100);
        return loginCode;
    }

    protected List<Integer> getSuccessCode() {
        List<Integer> successCode = new ArrayList<Integer>();
        successCode.add(200);
        return successCode;
    }

    /**
     * One dialog and one CancelListener are created lazily and then reused. The listener's code is
     * overwritten with the latest what, so with overlapping requests, cancelling the dialog
     * cancels only the most recently shown code.
     */
    public final void showProgress(final int what) {
        maskRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getContext());
                    loadingDialog.addOnCancelListener(cancelListener = new CancelListener());
                }
                cancelListener.setRequestCode(what);
                onShowProgress(loadingDialog, what);
                // Requests that overlap share the single dialog instead of opening a second one.
                if (!loadingDialog.isShowing())
                    loadingDialog.show();
            }
        });
    }

    protected void onShowProgress(BaseDialog dialog, int what) {
    }

    protected boolean isShowProgress(int what) {
        return false;
    }

    protected boolean isNeedHideInput(int what) {
        return true;
    }

    protected boolean isDismissProgress(int what) {
        return true;
    }

    protected boolean isShowToast(int what) {
        return true;
    }

    /**
     * The shared dialog is dismissed no matter which request finished, so the first reply closes
     * it for every pending request.
     */
    public final void dismissProgress() {
        maskRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
    }

    protected void onCancel(int what) {
        //网络请求取消回调
    }

    /**
     * Returns the fragment so setLazyLoad and setLazyLoadCount can be chained when the fragment is
     * set up.
     */
    public BZNetFrag setLazyLoad(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
        return this;
    }

    public BZNetFrag setLazyLoadCount(int lazyLoadCount) {
        this.lazyLoadCount = lazyLoadCount;
        return this;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Worked example with a count of 2: the first visible hint loads and the count becomes 1,
        // the second loads and it becomes 0, and the third does not load. With -1 the fragment
        // loads every time and the count never changes.
        if (isVisibleToUser && lazyLoad) {
            if (lazyLoadCount != 0) {
                openUrl();
            }
            if (lazyLoadCount != -1 && lazyLoadCount != 0) {
                lazyLoadCount--;
            }
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the fragment-keyed requests are cancelled, so no dialog
        // outlives the fragment.
        dismissProgress();
        RequestManager.cancelAll(this);
        super.onDestroy();
    }

    private class CancelListener implements DialogInterface.OnCancelListener {
        private int requestCode;

        private void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancels the requests registered under the dialog's current code, then tells the
            // subclass through onCancel.
            RequestManager.cancelAll(requestCode);
            BZNetFrag.this.onCancel(requestCode);
        }
    }
}
