/*
 * Callbacks ResourceLoader invokes on subscribe and on the first result, error or completion.
 */
package com.yc.ycshop.server;

public interface LoadingView {
    void showLoading();
    void hideLoading();
}
