/*
 * Envelope for every API reply (status code, message and payload), filled by Gson through its
 * private fields.
 */
package com.yc.ycshop.server;

/**
 * 基础响应参数model
 */

public class BaseResponse<T>{

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

}
