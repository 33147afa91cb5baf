/*
 * Opens a browser over a list of image sources, starting at an index and opening from a thumbnail
 * view.
 */
package com.quavitec.bzframeworkcomponent.viewpager;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public interface ImageBrowser {
    void show2(Context context, int currentIndex, ArrayList<String> sources, View thumbnailView);
}
