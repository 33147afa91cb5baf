/*
 * Base Observer that routes every error into onFailure as a ResponseThrowable. The exception is
 * NoFetchNetException, which is treated as an ordinary completion.
 */
package com.yc.ycshop.server;

import android.net.ParseException;

import com.google.gson.JsonSyntaxException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;

/**
 * 统一处理Observer返回的异常
 */
public abstract class ErrorObserver<T> implements Observer<T>{
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof NoFetchNetException) {
            onComplete();
        } else if (e instanceof JsonSyntaxException || e instanceof JSONException || e instanceof ParseException){
            onFailure(ExceptionHandle.toResponseThrowable(e));
        } else if (e instanceof ExceptionHandle.ResponseThrowable) {
            onFailure((ExceptionHandle.ResponseThrowable) e);
        } else {
            onFailure(new ExceptionHandle.ResponseThrowable(e, ExceptionHandle.ERROR.OTHER));
        }
    }

    @Override
    public void onComplete() {

    }

    public abstract void onFailure(ExceptionHandle.ResponseThrowable responseThrowable);
}
