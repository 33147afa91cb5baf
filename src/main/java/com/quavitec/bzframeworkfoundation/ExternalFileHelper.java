/*
 * Builds file paths in the app's storage. getDirectory uses a package-named folder on external
 * storage when asked to and the card is mounted; otherwise it uses the app's internal files dir.
 * It then adds a lowercase folder for the STORAGE_TYPE and creates that folder if needed. The
 * getPath, getFile and getFilePath variants all end in getPath, and the two-argument forms default
 * to IMAGE.
 */
package com.quavitec.bzframeworkfoundation;

import android.content.Context;
import android.os.Environment;

import com.quavitec.bzframeworkpublic.BZApplication;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 应用文件路径：外部存储(存储卡)或应用内部目录下，按存储类型分目录
 */
public final class ExternalFileHelper {

    /**
     * 存储类型，对应应用目录下的子目录
     */
    public enum STORAGE_TYPE {
        IMAGE, FILE, CACHE
    }

    private ExternalFileHelper() {
    }

    /**
     * 存储卡是否可用
     */
    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 是否为外部存储上的文件
     */
    public static boolean isExternalFile(String path) {
        if (path == null) return false;
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // This is a plain prefix check on the string, so a relative path never counts as external.
        return path.startsWith(root);
    }

    /**
     * 应用目录：外部存储上的 包名/类型，存储卡不可用或 external 为 false 时为应用内部目录下的 类型
     */
    private static File getDirectory(boolean external, STORAGE_TYPE type) {
        Context context = BZApplication.getAppInstance();
        File root;
        if (external && checkSDCard()) {
            root = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        } else {
            root = context.getFilesDir();
        }
        // For example, external IMAGE gives <external root>/<package>/image, and internal CACHE
        // gives <files dir>/cache.
        File dir = new File(root, type.name().toLowerCase(Locale.ROOT));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 文件的完整路径，目录不存在时创建目录
     */
    public static String getPath(String fileName, boolean external, STORAGE_TYPE type) {
        return new File(getDirectory(external, type), fileName).getAbsolutePath();
    }

    public static String getPath(String fileName, boolean external) {
        return getPath(fileName, external, STORAGE_TYPE.IMAGE);
    }

    public static String getFile(String fileName, boolean external, STORAGE_TYPE type) {
        return getPath(fileName, external, type);
    }

    public static String getFilePath(String fileName, boolean external) {
        return getPath(fileName, external);
    }

    /**
     * 创建(空)文件并返回其路径
     */
    public static String createFile(String fileName, boolean external) {
        // The file always goes in the IMAGE folder. An existing file is left as it is, and the
        // path is returned even when creation fails.
        File file = new File(getPath(fileName, external));
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
