/*
 * Declares the coupon screen contracts: a paged list view that is also told when an issue
 * succeeds, and a presenter that loads a shop's coupon pages and issues one coupon by id.
 */
package com.yc.ycshop.mvp.coupon;

import com.yc.ycshop.mvp.PagedListView;

public class CouponContract {

    /**
     * 优惠券列表
     */
    public interface CouponIssueView<T> extends PagedListView<T> {

        /**
         * 发卷成功
         */
        void onIssueSuccess();
    }

    /**
     * 优惠券列表
     */
    public interface CouponListPresenter extends CouponListView {

        /**
         * 优惠券列表
         *
         * @param isRefresh 是否刷新
         */
        void loadCouponList(String shopId, boolean isRefresh);

        /**
         * 发卷
         */
        void issueCoupon(String id);
    }

}
