// Stand-in for MNImageBrowser 1.1.6 (com.github.maning0303:MNImageBrowser, JitPack only): loads one browser image.
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
