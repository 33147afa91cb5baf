/*
 * Show and hide calls for a view's loading indicator.
 */
package com.yc.ycshop.mvp;

public interface LoadingView {

    void showLoading();

    void hideLoading();
}
