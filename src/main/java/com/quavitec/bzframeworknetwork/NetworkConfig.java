/*
 * Global settings: a base URL string and the optional cookie store used by the JSON requests.
 */
package com.quavitec.bzframeworknetwork;

/**
 * 网络请求配置
 */
@SuppressWarnings("unused")
public class NetworkConfig {

    public static String BASE_URL = "";
    /**
     * Cookie处理
     */
    public static CookieHolder cookieHolder;
}
