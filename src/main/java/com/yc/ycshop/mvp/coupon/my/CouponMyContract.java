/*
 * Declares the view and presenter interfaces for the my-coupons list; the view adds a callback
 * receiving unused, used and expired counts.
 */
package com.yc.ycshop.mvp.coupon.my;

import com.yc.ycshop.mvp.PagedListView;
import com.yc.ycshop.mvp.coupon.CouponListView;

public class CouponMyContract {

    interface MyCouponView<T> extends PagedListView<T> {
        void updateCounts(int un,int used,int expired);
    }
    interface MyCouponPresenter extends CouponListView {
    }
}
