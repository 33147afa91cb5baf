// Stand-in for Umeng share / third-party sign-in class com.umeng.socialize.media.UMImage (Umeng is not served).
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image to share, given by URL or by drawable resource id.
 */
public class UMImage {
    private String imageUrl;
    private int imageResId = -1;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public UMImage(Context context, int imageResId) {
        this.imageResId = imageResId;
    }
}
