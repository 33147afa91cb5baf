/*
 * Fetches pages of the user's coupons of one type from user/coupon and relays count data to the
 * view. onRefresh passes true and onLoadMore passes false to loadCoupons. loadCoupons asks
 * obtainRequest for the page, asks for 10 per page and sends with request code 1. onResponse lets
 * the base class handle the reply first, then handles request code 2 itself.
 */
package com.yc.ycshop.mvp.coupon.my;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.mvp.BaseCouponPresenter;
import com.yc.ycshop.mvp.coupon.PageInfo;

import java.util.HashMap;
import java.util.Map;

public class CouponListPresenter extends BaseCouponPresenter<CouponMyContract.MyCouponView> implements CouponMyContract.MyCouponPresenter {

    private String couponType;

    public CouponListPresenter(String couponType){
        this.couponType = couponType;
    }

    public void loadCoupons(boolean isRefresh) {
        PageInfo pageInfo = obtainRequest(isRefresh);
        BBCRequestParams params = new BBCRequestParams();
        Map<String, Object> childParams = new HashMap<>();
        childParams.put("page", pageInfo.getPage());
        // The page size goes out as the string "10" under the key pre_page.
        childParams.put("pre_page", "10");
        childParams.put("coupons_type",couponType);

        params.putAll(childParams);
        // Request code 1 marks a list page; the PageInfo travels as the request's extra value.
        requestGet(ApiUrls.shopAppPath("user/coupon"), params, 1, new Object[]{pageInfo});
    }


    @Override
    public void detach() {
        // CouponListFragment calls this from onPresenterReady; it puts the view into its
        // network-error state.
        getView().showNetworkError();
    }

    @Override
    public void onRefresh() {

        loadCoupons(true);
    }

    @Override
    public void onLoadMore() {
        loadCoupons(false);
    }

    @Override
    public void onResponse(String s, int requestCode, Object... values) {
        super.onResponse(s, requestCode, values);
        // This presenter only sends code 1, so this branch runs only for a code-2 reply, the code
        // CouponTabFragment uses for its count request.
        if(requestCode == 2){
            Map<String,Object> map = BZJson.toMap(s);
            int one = BZValue.toInt(map.get("total_count_one"));
            int two = BZValue.toInt(map.get("total_count_two"));
            int three = BZValue.toInt(map.get("total_count_three"));
            getView().updateCounts(one, two, three);
        }
    }
}
