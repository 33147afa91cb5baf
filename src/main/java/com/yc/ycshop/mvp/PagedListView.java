/*
 * Callbacks for a paged list: one page with a more-pages flag, plus the empty, error,
 * network-error and finished states.
 */
package com.yc.ycshop.mvp;

import java.util.List;

public interface PagedListView<T> extends LoadingView {

    void showCoupons(List<T> data,boolean hasMore);

    void showEmpty();

    void showError();

    void showNetworkError();

    void onRequestFinished();
}
