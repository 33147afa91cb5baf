/*
 * Reads the app's versionName from PackageManager for its own package and returns an empty string
 * on failure; getVersionName is an alias.
 */
package com.quavitec.bzframeworkfoundation;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public final class BZVersion {

    private BZVersion() {
    }

    /**
     * 当前应用的版本名(versionName)，读取失败时为""
     */
    public static String getCurrentVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is null when the manifest does not set it.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getVersionName(Context context) {
        return getCurrentVersion(context);
    }
}
