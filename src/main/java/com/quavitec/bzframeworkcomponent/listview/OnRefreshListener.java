package com.quavitec.bzframeworkcomponent.listview;

/**
 * Single no-argument callback for a refresh request.
 */
public interface OnRefreshListener {
    void onRefresh();
}
