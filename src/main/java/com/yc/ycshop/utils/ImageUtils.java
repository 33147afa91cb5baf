/*
 * Wraps BZImageLoader HTTP loads with fixed fallback drawables. Goods images use the default goods
 * logo and shop images the default shop logo, each passed for both resource arguments.
 */
package com.yc.ycshop.utils;

import android.content.Context;
import android.widget.ImageView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkimageloader.BZImageLoader;

/**
 * 图片加载帮助类
 */

public class ImageUtils {


    public static final void loadGoodsImage(Object url, ImageView targetView) {
        BZImageLoader.getInstance().load(url, targetView,
                BZImageLoader.LoadType.HTTP, null, R.drawable.ic_default_googs_logo, R.drawable.ic_default_googs_logo);

    }

    /**
     * Unlike loadGoodsImage, this builds loader Options from the given context instead of passing
     * null.
     */
    public static final void loadShopImage(Object url, ImageView targetView, Context context) {
        BZImageLoader.getInstance().load(url, targetView,
                BZImageLoader.LoadType.HTTP, new BZImageLoader.Options(context), R.drawable.ic_default_shop_logo, R.drawable.ic_default_shop_logo);

    }

}
