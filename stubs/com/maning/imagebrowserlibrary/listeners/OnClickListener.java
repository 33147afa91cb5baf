// Stand-in for MNImageBrowser 1.1.6 (com.github.maning0303:MNImageBrowser, JitPack only): tap on a browser image.
package com.maning.imagebrowserlibrary.listeners;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

public interface OnClickListener {
    void onClick(FragmentActivity activity, ImageView view, int position, String url);
}
