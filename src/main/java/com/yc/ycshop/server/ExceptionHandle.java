/*
 * Maps any Throwable from the request pipeline to a ResponseThrowable holding one of the ERROR
 * codes and a short display message. ApiClient's ErrorMapper and ErrorObserver both call
 * toResponseThrowable, while ResultExtractor builds ResponseThrowable directly from server codes.
 */
package com.yc.ycshop.server;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 处理异常Exception统一处理类，将Exception处理成能看的懂的Exception
 */

public class ExceptionHandle {
    /**
     * The order of the instanceof tests matters. JsonParseException and android.net.ParseException
     * are RuntimeExceptions, so they must be tested before the RuntimeException branch, or they
     * would become RUNTIME_ERROR. NoFetchNetException extends Throwable directly, so it still
     * reaches its own branch.
     */
    public static ResponseThrowable toResponseThrowable(
            Throwable throwable) {
        ResponseThrowable ex;
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            ex = new ResponseThrowable(throwable, ERROR.HTTP_ERROR);
            httpException.code();
            ex.message = "网络错误";
        } else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof ParseException) {
            ex = new ResponseThrowable(throwable, ERROR.PARSE_ERROR);
            ex.message = "解析错误";
        } else if (throwable instanceof ConnectException) {
            ex = new ResponseThrowable(throwable, ERROR.NETWORK_ERROR);
            ex.message = "连接失败";
        } else if (throwable instanceof SSLHandshakeException) {
            ex = new ResponseThrowable(throwable, ERROR.SSL_ERROR);
            ex.message = "证书验证失败";

        } else if (throwable instanceof ConnectTimeoutException) {
            ex = new ResponseThrowable(throwable, ERROR.CONNECT_TIMEOUT);
            ex.message = "连接超时";
        } else if (throwable instanceof SocketTimeoutException) {
            ex = new ResponseThrowable(throwable,
                    ERROR.CONNECT_TIMEOUT);
            ex.message = "连接超时";
        } else if (throwable instanceof RuntimeException) {
            ex = new ResponseThrowable(ERROR.RUNTIME_ERROR);
            ex.message = throwable.getMessage();
        }  else if (throwable instanceof NoFetchNetException){
            ex = new ResponseThrowable(ERROR.NOFETCH_ERROR);
            ex.message = throwable.getMessage();
        } else {
            ex = new ResponseThrowable(throwable,
                    ERROR.OTHER);
            ex.message = "未知错误";
        }
        return ex;
    }

    /**
     * 约定异常
     */
    static class ERROR {
        //未知异常
        public static final int OTHER = 1000;
        /**
         * JSON解析异常
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络连接异常
         */
        public static final int NETWORK_ERROR = 1002;
        /**
         * http错误
         */
        public static final int HTTP_ERROR = 1003;
        /**
         * 服务器关联错误
         */
        public static final int SERVER_ERROR = 1008;

        /**
         * 证书出错
         */
        public static final int SSL_ERROR = 1005;
        /**
         * 连接超时
         */
        public static final int CONNECT_TIMEOUT = 1006;
        /**
         * RuntimeException
         */
        public static final int RUNTIME_ERROR = 1007;
        /**
         * 未捕获数据
         */
        public static final int  NOFETCH_ERROR = 1009;

    }
    /**
     * Carries an ERROR code and a display text in the public message field, which is separate from
     * Throwable.getMessage(). The cause constructor makes getMessage() the cause's string form;
     * the other two constructors leave it null.
     */
    public static class ResponseThrowable extends Exception {
        public int code;
        public String message;
        public ResponseThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }
        public ResponseThrowable(int code) {
            this.code = code;
        }
        /**
         * Built for server replies whose code is not in ServerCodes.errorCodes, carrying the
         * server's message.
         */
        public ResponseThrowable(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
