package com.quavitec.bzframeworkui;

/**
 * What a list host's default adapter asks its fragment for.
 */
public interface UiCallbacks {

    /**
     * 列表项布局
     *
     * @param position the item's position (or view type for recycler adapters)
     */
    int getItemLayoutRes(int position);
}
