/*
 * Static lookups of the app's version name and of the device's Android release string and API
 * level.
 */
package com.yc.ycshop.utils;

import android.content.Context;
import android.os.Build;

import com.quavitec.bzframeworkfoundation.BZVersion;

/**
 * 应用及系统版本信息
 */
public class AppUtils {

    /**
     * 应用版本名(versionName)
     */
    public static String getAppVersion(Context context) {
        return BZVersion.getVersionName(context);
    }

    /**
     * 应用版本名(versionName)
     */
    public static String getVerName(Context context) {
        // Returns the same result as getAppVersion, since both delegate to BZVersion.
        return BZVersion.getVersionName(context);
    }

    /**
     * 系统版本, 如 "7.1.1"
     */
    public static String getOsVersion() {
        // The release string is free-form text. Compare versions with getSDKVersion rather than by
        // parsing this string.
        return Build.VERSION.RELEASE;
    }

    /**
     * 系统 SDK 版本号, 如 25
     */
    public static int getSDKVersion() {
        // An integer API level, which is safe to compare numerically.
        return Build.VERSION.SDK_INT;
    }
}
