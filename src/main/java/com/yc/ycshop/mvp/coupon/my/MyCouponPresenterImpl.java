/*
 * Presenter for one coupon status list. It sends paged "user/coupon" requests filtered by the
 * coupons_type it was built with. refresh and loadMore both go through loadCoupons, which takes
 * the page number from the base class's PageManager and tags the request with flag 1, which is
 * handed to the base class's onConnComplete. getCouponCount requests page 1 with flag 2, and this
 * class parses the three totals from that reply and passes them to the view.
 */
package com.yc.ycshop.mvp.coupon.my;

import android.os.Bundle;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.mvp.BaseRefreshPresenter;
import com.yc.ycshop.mvp.coupon.PageManager;

import java.util.HashMap;
import java.util.Map;

public class MyCouponPresenterImpl extends BaseRefreshPresenter<CouponListConstract.IListView> implements CouponListConstract.IListPresenter {

    private String mType;

    public MyCouponPresenterImpl(String couponType) {
        mType = couponType;
    }

    @Override
    public void onViewCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {

    }

    @Override
    public void refresh() {
        loadCoupons(true);
    }

    @Override
    public void loadMore() {
        loadCoupons(false);
    }

    @Override
    public void loadCoupons(boolean isRefresh) {
        // The page number comes from the base class's PageManager for this refresh state, and the
        // same manager is passed with the request.
        PageManager pageManager = getPageManager(isRefresh);
        BBCRequestParams bbcRequestParams = new BBCRequestParams();
        Map<String, Object> values = new HashMap<>();
        values.put("page",pageManager.getCurrentPage());
        values.put("pre_page","10");
        // coupons_type uses the string passed to the constructor, so each CouponListFrag tab
        // queries only its own status.
        values.put("coupons_type",mType);
        bbcRequestParams.putAll(values);
        openUrlGet(ApiUrls.shopAppPath("user/coupon")
                ,bbcRequestParams
                ,1
                ,pageManager);
    }

    @Override
    public void getCouponCount() {
        BBCRequestParams bbcRequestParams = new BBCRequestParams();
        Map<String, Object> values = new HashMap<>();
        values.put("page",1);
        values.put("pre_page","10");
        values.put("coupons_type",mType);
        bbcRequestParams.putAll(values);
        // This request passes no PageManager, so it does not take part in paging.
        openUrlGet(ApiUrls.shopAppPath("user/coupon")
                ,bbcRequestParams
                ,2);
    }

    @Override
    public void onConnComplete(String ret, int flag, Object... object) {
        // super is called first so the base class can handle flag 1 and any shared response work.
        // Flag 2 is then parsed here as three integer counts for the view.
        super.onConnComplete(ret, flag, object);
        if (flag == 2){
            Map<String, Object> result = BZJson.toMap(ret);
            int couponsOne = BZValue.intValue(result.get("total_count_one"));
            int couponsTwo = BZValue.intValue(result.get("total_count_two"));
            int couponsThree = BZValue.intValue(result.get("total_count_three"));
            getIView().setCouponsCount(couponsOne,couponsTwo,couponsThree);
        }
    }
}
