/*
 * Loads a goods image over HTTP into an ImageView through the framework's shared image loader
 * instance.
 */
package com.yc.ycshop.utils;

import android.widget.ImageView;

import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.yc.ycshop.R;

/**
 * 图片加载
 * 
 */
public class ImageLoader {

	/**
	 * 商品图片加载
	 * 
	 * @param origin
	 *            图片来源
	 * @param v
	 *            iamgeView
	 */
	public static final void googs(Object origin, ImageView v) {
		// The default goods logo fills both drawable arguments; the argument before them is null.
		BZImageLoader.getInstance().loadImage(origin, v, BZImageLoader.LoadType.HTTP, null,
				R.drawable.ic_default_googs_logo,
				R.drawable.ic_default_googs_logo);
	}
}
