/*
 * Loads images through BZImageLoader's request builder and waits on the result, saves a bitmap as
 * PNG on a new thread, and asks the media scanner to index a path. Each find method blocks its
 * calling thread until the load ends; an interrupt or a load failure is printed and yields null.
 * The address-based saveBitmap chains a blocking 500x500 fetch into the bitmap-based one, which
 * does only the file write off the caller's thread. Success and failure are reported by toast.
 */
package com.quavitec.bzframeworkimageloader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.bumptech.glide.request.target.Target;
import com.quavitec.bzframeworkfoundation.ExternalFileHelper;
import com.quavitec.bzframeworkfoundation.IOUtil;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.quavitec.bzframeworkpublic.BZToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * 图片加载工具类
 *
 */

public final class BZImageLoaderUtil {

    /**
     * 按图片一半的宽高加载Bitmap
     *
     * @param address  图片地址,网络地址，或本地地址
     * @param type   加载方式
     * @return 加载的Bitmap图片
     */
    public static Bitmap findCachedBitmap(String address, BZImageLoader.LoadType type) {

        // get() blocks the calling thread until loading ends; an interrupt or load failure returns
        // null. The size is half the local file's bounds, e.g. a 1200x800 file gives 600x400; a
        // network address, whose bounds can't be read here, loads at its own size.
        Bitmap result = null;
        try {
            //获取当前的图片的宽窄进行类似
            int[] size = getImageWidthHeight(address);
            result = (Bitmap) BZImageLoader.getInstance().loadRequest(address, BZApplication.getAppInstance(), type).asBitmap()
                    .centerCrop().into(size[0] > 0 ? size[0] / 2 : Target.SIZE_ORIGINAL, size[1] > 0 ? size[1] / 2 : Target.SIZE_ORIGINAL).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取图片的宽窄信息
     *
     * @param address 图片地址
     * @return
     */
    public static int[] getImageWidthHeight(String address) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(address, options);
        // When the file can't be decoded, such as a network address, outWidth and outHeight are
        // -1, which findCachedBitmap's greater-than-zero tests catch.
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * 缓存到内存中
     *
     * @param address 获取图片
     * @return 图片的Bitmap
     */
    public static Bitmap findCachedBitmapByAddress(String address, BZImageLoader.LoadType type) {

        Bitmap result = null;
        try {
            // centerCrop into 500x500 scales the image to fill the square and crops the overflow,
            // e.g. 1000x600 is scaled to about 833x500 and then cut to 500x500.
            result = (Bitmap) BZImageLoader.getInstance().loadRequest(address, BZApplication.getAppInstance(), type).asBitmap()
                    .centerCrop().into(500, 500).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 缓存到内存中
     *
     * @param address 获取图片
     * @return 图片的Bitmap
     */
    public static Bitmap findCachedBitmapByAddress(final String address, BZImageLoader.LoadType type, int width, int height) {

        Bitmap result = null;
        try {
            result = (Bitmap) BZImageLoader.getInstance().loadRequest(address, BZApplication.getAppInstance(), type).asBitmap()
                    .centerCrop().into(width, height).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 保存图片的缓存方法
     *
     * @param path 保存地址
     */
    public static void saveBitmap(String address, String path, BZImageLoader.LoadType type) {
        // Returns silently before any loading when ExternalFileHelper.checkSDCard() is false.
        if (!ExternalFileHelper.checkSDCard()) return;
        // The fetch runs on the caller's thread and blocks it; a failed fetch gives null, which
        // the next overload reports as a failed save.
        saveBitmap(path, findCachedBitmapByAddress(address, type));
    }

    /**
     * 保存图片的缓存方法
     *
     * @param path 保存地址
     */
    public static void saveBitmap(final String path, final Bitmap bitmap) {
        if (!ExternalFileHelper.checkSDCard()) return;
        if (bitmap == null) {
            BZToast.showShort("保存图片失败");
            return;
        }
        // 开启线程进行处理
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                File dir = file.getParentFile();
                // mkdir creates only the immediate parent; if that parent's own parent is also
                // missing, opening the stream throws and the failure toast is shown.
                if (!dir.exists()) {
                    dir.mkdir();
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    // PNG is lossless, so the quality of 100 is ignored; turning a false result
                    // into an IOException sends it down the same failure path as a write error.
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                        throw new IOException("compress returned false");
                    }
                    BZToast.showShort("保存图片成功");
                    // The scan is requested only after a successful write.
                    scanFile(path);
                } catch (IOException e) {
                    e.printStackTrace();
                    BZToast.showShort("保存图片失败");
                } finally {
                    // Runs on success and failure, so the stream is closed whichever way the write
                    // ends.
                    IOUtil.closeStream(fileOutputStream);
                }
            }
        }).start();
    }

    /**
     * 扫描存储卡
     */
    public static void scanSDCard() {
        scanFile(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /**
     * 扫描文件
     *
     * @param filePath
     */
    public static void scanFile(String filePath) {
        BZApplication.getAppInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(String.format("file://%s", filePath))));
    }
}
