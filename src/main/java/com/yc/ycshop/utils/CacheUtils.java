/*
 * Measures and empties the app's internal and external cache directories. getCacheSize sums both
 * trees recursively through getFolderSize and formats the byte total with getFormatSize.
 * clearCache empties both trees through deleteDir but keeps the directories themselves.
 */
package com.yc.ycshop.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存(内部与外部缓存目录)的大小与清理
 */
public class CacheUtils {

    /**
     * 缓存大小, 如 "0B"、"12.35KB"、"1.20MB"
     */
    public static String getCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable, and
        // getFolderSize counts that as 0.
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    /**
     * 清除缓存目录下的所有文件
     */
    public static void clearCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] files = file.listFiles();
        if (files == null) {
            // listFiles returns null for a plain file or an unreadable directory, so that entry's
            // own length is counted instead.
            return file.length();
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * 只删除目录内的文件和子目录, 目录本身保留
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Children must be removed first, because File.delete fails on a directory that is
                // not empty.
                deleteDir(f);
            }
            // The delete result is not checked. A file that cannot be removed stays and is counted
            // again by the next size query.
            f.delete();
        }
    }

    /**
     * Divides by 1024 at each step and stops at the first unit whose value is below 1024. For
     * example, 1,258,291 bytes gives 1228.8 KB, then 1.2 MB, printed as "1.20MB".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            // Below 1024 bytes the count is printed whole, with no decimals.
            return (long) size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // BigDecimal with HALF_UP rounding fixes exactly two decimals, for example 12.345 KB
            // becomes "12.35KB".
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
