/*
 * Callback for page clicks: position, clicked view, its container and the banner item, which
 * ViewListPagerAdapter passes as null.
 */
package com.quavitec.bzframeworkcomponent.viewpager;

import android.view.View;
import android.view.ViewGroup;

public interface ItemClickListener {
    void onItemClick4(int position, View itemView, ViewGroup container,BannerPagerAdapter.BannerItem item);
}
