/*
 * Pairs the coupon presenter and view contracts: the presenter loads coupon pages, optionally for
 * one shop, and claims a coupon by id; the view takes the pages and the claim success.
 */
package com.yc.ycshop.mvp.contract;

import com.yc.ycshop.mvp.IRecyclerView;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.mvp.coupon.IRefreshPresenter;

import java.util.List;

public class CouponConstract {
    public interface ICouponPresenter extends IRefreshPresenter {
        void loadCoupons(String shopId,boolean isRefresh);

        void receive(String coupnId);
    }

    public interface ICouponView<T> extends IRecyclerView<T> {
        void loadCoupons(List<Coupon> coupons,boolean isRefresh);

        void recerveSucess();
    }
}
