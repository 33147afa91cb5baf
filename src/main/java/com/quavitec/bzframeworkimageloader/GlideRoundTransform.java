/*
 * A Glide transformation that redraws a bitmap with rounded corners of a fixed radius, set at
 * construction from dp times the system display density. transform ignores the requested output
 * size and draws at the source's own size into a pooled or newly created ARGB_8888 bitmap. The
 * disk cache key includes the rounded radius, so results with different radii are cached apart.
 */
package com.quavitec.bzframeworkimageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 圆角图片
 */
public class GlideRoundTransform extends BitmapTransformation {
    private float radius = 0f;

    public GlideRoundTransform(Context context) {
        // Defaults to a 60 dp radius.
        this(context, 60);
    }

    public GlideRoundTransform(Context context, int dp) {
        super();
        // Uses the system density, not the given context's, e.g. 8 dp at density 3 gives a 24 px
        // radius.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    /**
     * 圆角图片处理
     *
     * @param pool
     * @param bitmap
     * @return
     */
    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Reuses a pooled bitmap of the same size when one is available and falls back to a new
        // one otherwise.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The target matches the source size, so the CLAMP shader maps pixels one to one; outside
        // the rounded rectangle nothing is drawn, leaving the corners transparent in a new bitmap.
        paint.setShader(new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Writes the id in the charset the Glide key interface defines, so that equal radii
        // produce equal disk cache keys.
        messageDigest.update(getId().getBytes(CHARSET));
    }

    public String getId() {

        // The radius is rounded, so 23.6 px and 24.4 px both yield the class name followed by 24
        // and share one cache key.
        return getClass().getName() + Math.round(radius);
    }
}
