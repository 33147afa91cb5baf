/*
 * Coupon contracts implemented by CouponPresenterImpl, CouponCenterFrag and CouponDialogFrag:
 * paged coupon loading with an optional shop filter, claiming by id, and a claim-success callback
 * on the view.
 */
package com.yc.ycshop.mvp.coupon;

import com.yc.ycshop.mvp.IRecyclerView;
import com.yc.ycshop.mvp.bean.Coupon;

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
