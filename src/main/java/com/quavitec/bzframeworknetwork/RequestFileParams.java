/*
 * Map from upload field names to files. Each entry is a FileParam holding a path, an optional
 * Bitmap and a size in KB. put skips null entries and entries with an empty path, so the map never
 * holds them.
 */
package com.quavitec.bzframeworknetwork;

import android.graphics.Bitmap;

import com.quavitec.bzframeworkfoundation.BZMap;
import com.quavitec.bzframeworkpublic.BZUtils;

/**
 * 网络请求需要上传的文件
 */
public class RequestFileParams extends BZMap<String, RequestFileParams.FileParam> {

    public static final int ANY_SIZE = 3;

    public static final int DEFAULT_SIZE_KBS = 200;

    public static final int FULL_SIZE = -1;

    public static final int SCALE_SIZE = 1;

    public static final int SQUARE_SIZE = 2;

    /**
     * keys and files are paired by index. files must be at least as long as keys, and extra files
     * are ignored. If either array is null, the map stays empty.
     */
    public RequestFileParams(String[] keys, FileParam[] files) {
        if (keys != null && files != null) {
            for (int i = 0; i < keys.length; i++) {
                put(keys[i], files[i]);
            }
        }
    }


    @Override
    public FileParam put(String key, FileParam value) {
        // A rejected entry returns null and leaves any existing value under the same key in place.
        if (null == value || BZUtils.isAnyEmpty(new Object[]{value.getPath})) {
            return null;
        }
        return super.put(key, value);
    }

    public static class FileParam {

        private final String getPath;

        private final Bitmap bitmap;

        private final long getSizeKbs;

        private int getWidth;

        private int getHeight;

        private int getScaleType;

        /**
         * @param path
         * @param bitmap
         * @param getSizeKbs 图片大小, 单位KB
         */
        public FileParam(String path, Bitmap bitmap, long getSizeKbs) {
            this.getPath = path;
            this.bitmap = bitmap;
            this.getSizeKbs = getSizeKbs;
        }

        public FileParam(String path, int getSizeKbs) {
            this(path, null, getSizeKbs);
        }

        String getPath() {
            return getPath;
        }

        Bitmap bitmap() {
            return bitmap;
        }

        long getSizeKbs() {
            return getSizeKbs;
        }

        int getWidth() {
            return getWidth;
        }

        int getHeight() {
            return getHeight;
        }

        int getScaleType() {
            return getScaleType;
        }

        @Override
        public String toString() {
            return "Filepath:" + getPath + "\tBitmap:" + bitmap + "\tSizeKbs:" + getSizeKbs;
        }
    }

}
