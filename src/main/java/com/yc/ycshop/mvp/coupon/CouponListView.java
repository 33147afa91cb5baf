/*
 * Refresh and load-more callbacks that a presenter must answer.
 */
package com.yc.ycshop.mvp.coupon;

import com.yc.ycshop.mvp.Presenter;

public interface CouponListView extends Presenter {

    void onRefresh();

    void onLoadMore();
}
