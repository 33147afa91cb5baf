/*
 * Declares the contract between the coupon list screen and its presenter. The presenter loads
 * pages of coupons and the three per-status counts, and the view receives them.
 */
package com.yc.ycshop.mvp.coupon.my;

import com.yc.ycshop.mvp.IRecyclerView;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.mvp.coupon.IRefreshPresenter;

import java.util.List;

public class CouponListConstract {

    interface IListPresenter extends IRefreshPresenter {
        void loadCoupons(boolean isRefresh);
        void getCouponCount();
    }

    interface IListView<T> extends IRecyclerView<T> {
        /**
         * The refresh flag tells the view whether to replace the current rows or append to them.
         */
        void loadCoupons(List<Coupon> couponList, boolean refresh);
        /**
         * The three counts arrive in the order of the response fields total_count_one,
         * total_count_two and total_count_three.
         */
        void setCouponsCount(int couponsOne,int couponsTwo,int couponsThree);

    }
}
