/*
 * Decodes a local file, or a resource id given as decimal text, into a Bitmap subsampled toward a
 * target size. decodeSized decodes twice with the same BitmapFactory.Options: first only the
 * bounds, then the pixels, using a power-of-two sample size. decodeCompressed targets the screen
 * size and decodeMinSize half of it.
 */
package com.quavitec.bzframeworkimageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkpublic.BZApplication;

/**
 * 按目标尺寸采样解码本地图片(STORAGE: 文件路径, DRAWABLE: 资源id)，避免整图读入内存
 */
public final class BitmapDecoder {

    private BitmapDecoder() {
    }

    /**
     * 按屏幕尺寸采样解码
     */
    public static Bitmap decodeCompressed(String address, BZImageLoader.LoadType type) {
        return decodeSized(address, type, ScreenInfo.getWidth(), ScreenInfo.getHeight());
    }

    /**
     * 按屏幕一半的尺寸采样解码
     */
    public static Bitmap decodeMinSize(String address, BZImageLoader.LoadType type) {
        return decodeSized(address, type, ScreenInfo.getWidth() / 2, ScreenInfo.getHeight() / 2);
    }

    /**
     * 采样解码：采样率取2的幂，解码后的宽高不小于 width x height(原图更小时为原图)
     */
    public static Bitmap decodeSized(String address, BZImageLoader.LoadType type, int width, int height) {
        if (address == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(address, type, options);
        // Zero or negative bounds mean the first pass could not read the image, for example a
        // missing file, so nothing is decoded.
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        return decode(address, type, options);
    }

    private static int calculateInSampleSize(int outWidth, int outHeight, int reqWidth, int reqHeight) {
        // Keeps doubling while both sides still reach the request after the next halving. For
        // example, a 4000x3000 image with a request of 1000x700 gives 2, then 4 (1000x750), and
        // stops before 8 (500 is under 1000). A request of zero or less keeps full size.
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) return inSampleSize;
        while (outWidth / (inSampleSize * 2) >= reqWidth && outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static Bitmap decode(String address, BZImageLoader.LoadType type, BitmapFactory.Options options) {
        if (type == BZImageLoader.LoadType.DRAWABLE) {
            Resources resources = BZApplication.getAppInstance().getResources();
            // Integer.parseInt throws NumberFormatException when a DRAWABLE address is not a
            // number.
            return BitmapFactory.decodeResource(resources, Integer.parseInt(address), options);
        }
        return BitmapFactory.decodeFile(address, options);
    }
}
