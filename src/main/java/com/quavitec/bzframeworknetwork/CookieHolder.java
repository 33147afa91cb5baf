/*
 * Store that the JSON requests read the Cookie from and write Set-Cookie values to.
 */
package com.quavitec.bzframeworknetwork;

/**
 * 网络请求Cookie设置获取
 */
public interface CookieHolder {

    String getCookie();

    void setCookie(String value);
}
