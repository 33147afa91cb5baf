/*
 * Splits outcomes into onSuccess for each item and showError for failures. Subclasses implement
 * onSuccess and may override showError, which does nothing by default.
 */
package com.yc.ycshop.server;

public abstract class  ResultObserver<T> extends ErrorObserver<T> {

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    /**
     * 请求成功时回调
     */
    public abstract void onSuccess(T t);

    @Override
    public void onFailure(ExceptionHandle.ResponseThrowable responseThrowable) {
        int error = responseThrowable.code;
        showError(responseThrowable.getMessage());
    }

    /**
     * 显示请求时生成的错误信息
     */
    public void showError(String msg){
    };
}
