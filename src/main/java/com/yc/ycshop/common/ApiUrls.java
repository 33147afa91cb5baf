/*
 * Builds request URLs by joining one of five static base addresses and a relative path with
 * String.format. The bases are public static fields with no default value, so they must be
 * assigned before any builder is called. The getX, buildX and articlePath methods are aliases that
 * only pick a base: for example getApiUrl("cart") gives apiUrl + "/shopapp/cart", and
 * getUserApiUrl uses baseInfoUrl, not userUrl.
 */
package com.yc.ycshop.common;

/**
 * 生成api路径
 */
public final class ApiUrls {
    public static String apiUrl; //接口前缀
    public static String rootUrl;//根地址
    public static String userUrl;//用户地址
    public static String serviceUrl;//到店地址
    public static String baseInfoUrl;//公用地址

    public static String userPath(String path) {
        return String.format("%s/%s", userUrl, path);
    }

    public static String rootPath(String path) {
        return String.format("%s/%s", rootUrl, path);
    }

    public static String shopAppPath(String path) {
        return String.format("%s/shopapp/%s", apiUrl, path);
    }

    public static String platformPath(String path) {
        return String.format("%s/platform/%s", apiUrl, path);
    }

    /**
     * Unlike userPath and servicePath, this inserts a fixed "baseinfo" segment after the base.
     */
    public static String baseInfoPath(String path) {
        return String.format("%s/baseinfo/%s", baseInfoUrl, path);
    }

    public static String servicePath(String path) {
        return String.format("%s/%s", serviceUrl, path);
    }

    public static String getApiUrl(String path) {
        return shopAppPath(path);
    }

    public static String getUserApiUrl(String path) {
        return baseInfoPath(path);
    }

    public static String buildUrl(String path) {
        return baseInfoPath(path);
    }

    public static String buildServiceUrl(String path) {
        return servicePath(path);
    }

    public static String articlePath(String path) {
        return platformPath(path);
    }

    /**
     * 分享页(H5)地址
     */
    public static String getH5Url(String path) {
        return rootPath(path);
    }
}
