/*
 * Adapts the image browser library's image-loading callback to BZImageLoader, which displays each
 * requested url into the given ImageView and ignores the context.
 */
package com.quavitec.bzframeworkcomponent.viewpager;

import android.content.Context;
import android.widget.ImageView;

import com.maning.imagebrowserlibrary.ImageEngine;
import com.quavitec.bzframeworkimageloader.BZImageLoader;

public class BZImageEngine implements ImageEngine {
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        BZImageLoader.getInstance().display(url, imageView);
    }
}
