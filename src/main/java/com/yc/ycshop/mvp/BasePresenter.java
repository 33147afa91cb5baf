/*
 * Presenter base that keeps its view through a weak reference, sends GET or POST requests with
 * itself as the result callback, and sorts each reply by its code or status field. Success replies
 * go to onResponse via onSuccess. Failure replies show the server's msg in a toast. The view's
 * loading state is shown before a request and hidden after the reply if the view still exists.
 */
package com.yc.ycshop.mvp;

import android.content.Context;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworknetwork.RequestBuilder;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworknetwork.ResultCallback;
import com.quavitec.bzframeworkpublic.BZToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BasePresenter<V extends LoadingView> implements ResultCallback, Presenter {
    /**
     * A weak reference, so the presenter does not keep a finished page alive; getView can then
     * return null.
     */
    private WeakReference<V> viewRef;

    private Context context;

    @Override
    public <T extends LoadingView> void attach(Context context, T view) {
        this.context = context;
        setView(view);
    }

    public <T extends LoadingView> void setView(T view) {
        // Unchecked cast: any LoadingView is stored as V, so a mismatched view type only fails
        // where it is used as V.
        viewRef = new WeakReference<>((V) view);
    }

    public V getView() {
        // attach or setView must run first, or viewRef is null here; after detachView this returns
        // null.
        return viewRef.get();
    }

    /**
     * Older name of getView, for presenters written against IPresenter.
     */
    public V getIView() {
        return getView();
    }

    /**
     * Accepts an IView and forwards to attach, so it behaves the same as attach.
     */
    public <T extends IView> void init(Context context, T iView) {
        attach(context, iView);
    }

    public <T extends IView> void attachView(T iView) {
        setView(iView);
    }

    /**
     * Clears the weak reference so later replies skip hideLoading.
     */
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
        }
    }

    public void onDestory() {
        detachView();
    }

    /**
     * Keeps the view: the hosting page calls detach as soon as its presenter is ready, while
     * replies still come back to the view (detachView releases it).
     */
    public void detach() {
    }
    public void requestGet(String url, RequestParams params, int callbackTag, Object...tags)
    {
        // Needs an attached view; showLoading is called on it without a null check.
        getView().showLoading();
        RequestBuilder.create(false,this)
                .withTags(tags)
                .sendRequestWithFiles(url, 0,params,null, callbackTag);

    }
    public void requestPost(String url, RequestParams params, int callbackTag, Object...tags)
    {
        getView().showLoading();
        RequestBuilder.create(false,this)
                .withTags(tags)
                .sendRequestWithFiles(url, 1,params,null, callbackTag);
    }

    @Override
    public void onResult(String url, int callbackTag, RequestParams params, Object... tags) {
        // The url argument is parsed as the JSON reply and checked by isSuccess.
        if (isSuccess(BZJson.toMap(url))) {
            // Non-null tags are passed on; otherwise the shorter call runs and the varargs arrive
            // empty.
            if (tags != null) {
                onSuccess(url, callbackTag, params, tags);
            } else
                onSuccess(url, callbackTag, params);
        } else {
            if (tags != null) {
                onFailure(url, callbackTag, tags);
            } else
                onFailure(url, callbackTag);
        }
        V view = getView();
        // The view may have been released while the request ran, so hideLoading is skipped then.
        if (view != null) {
            view.hideLoading();
        }
    }

    public abstract void onResponse(String url, int callbackTag, Object... tags);

    /**
     * 请求成功后会回调该函数
     *
     * @param url         请求的url地址
     * @param callbackTag 处理方法
     */
    public void onSuccess(String url,
                          int callbackTag,
                          RequestParams requestParams,
                          Object... objects) {
        // The request params are dropped here; onResponse gets only the reply, the tag and the
        // extra objects.
        onResponse(url, callbackTag, objects);
    }

    /**
     * 请求失败时回调该函数，提示返回的错误信息
     *
     * @param url         请求的url地址
     * @param callbackTag 处理方法
     */
    public void onFailure(String url, int callbackTag, Object... objects) {
        // The reply's "msg" field becomes the toast text.
        String res = BZValue.stringValue(BZJson.toMap(url)
                .get("msg"));
        BZToast.showShort(res);
    }

    /**
     * 表示请求是否成功，根据返回的 code 或 status 判断
     * 此回调方法提供了一个默认实现
     *
     * @param responseMap 请求返回值map
     * @return true代表成功，否则失败
     */
    protected boolean isSuccess(Map<String, Object> responseMap) {
        boolean success = false;
        // The "code" key takes priority. Example: {"code":200} succeeds, and {"status":500} is
        // checked against status and fails.
        if(responseMap.containsKey("code")) {
            success = getSuccessCodes().contains(
                    BZValue.intValue(responseMap.get("code")));
        } else {
            success = getSuccessCodes().contains(
                    BZValue.intValue(responseMap.get("status")));
        }
        return success;
    }

    /**
     * 默认实现代表成功状态码
     * 此回调方法提供了一个默认实现
     *
     * @return 成功状态码列表
     */
    protected List<Integer> getSuccessCodes() {
        // A fresh list on each call holding only 200; subclasses override this to accept more
        // codes.
        List<Integer> codes = new ArrayList<>();
        codes.add(200);
        return codes;
    }
}
