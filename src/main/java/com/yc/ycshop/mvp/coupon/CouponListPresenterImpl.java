/*
 * Loads coupon pages from the shop API and issues coupons, reporting back to a CouponIssueView.
 * Refresh and load-more both go through loadCouponList with the shop id fixed at construction. The
 * base presenter supplies paging state and sends the requests, and replies come back tagged with
 * request code 1 for a page and 2 for an issue. Failures show the server's "msg" text as a toast.
 */
package com.yc.ycshop.mvp.coupon;

import android.text.TextUtils;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZToast;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.mvp.BaseCouponPresenter;

import java.util.HashMap;
import java.util.Map;

public class CouponListPresenterImpl extends BaseCouponPresenter<CouponContract.CouponIssueView> implements CouponContract.CouponListPresenter {

    private String shopId;

    public CouponListPresenterImpl(String shopId) {
        this.shopId = shopId;
    }

    @Override
    public void detach() {

    }

    @Override
    public void loadCouponList(String shopId, boolean isRefresh) {
        // The PageInfo from the base class gives the page number and travels with request code 1
        // as an extra argument.
        PageInfo pageInfo = obtainRequest(isRefresh);

        BBCRequestParams params = new BBCRequestParams();
        Map map = new HashMap<>();
        map.put("page", pageInfo.getPage());
        // Page size is fixed at 10 and sent as a string.
        map.put("pre_page", 10 + "");
        // A null or empty shop id leaves shop_id out of the query entirely.
        if (!TextUtils.isEmpty(shopId)) {
            map.put("shop_id", shopId);
        }
        params.putAll(map);
        requestGet(ApiUrls.shopAppPath("collar/coupons/list"), params, 1, pageInfo);
    }

    @Override
    public void issueCoupon(String id) {
        BBCRequestParams params = new BBCRequestParams();
        requestPost(ApiUrls.shopAppPath("shop/issue/coupon/" + id), params, 2);
    }

    @Override
    public void onResponse(String result, int requestCode, Object... args) {
        super.onResponse(result, requestCode, args);
        // Beyond what the base class does, only the issue reply (code 2) is handled here.
        if (requestCode == 2) {
            getView().onIssueSuccess();
            getView().showNetworkError();
        }
    }


    @Override
    public void onFailure(String result, int requestCode, Object... args) {
        super.onFailure(result, requestCode, args);
        // For every request code, the failure body is parsed as JSON and its "msg" value is shown
        // as a toast.
        Map<String, Object> map = BZJson.parse(result);
        BZToast.show(BZValue.asString(map.get("msg")));
    }

    @Override
    public void onRefresh() {
        // This uses the shop id passed to the constructor, not any id given to an earlier
        // loadCouponList call.
        loadCouponList(shopId, true);
    }

    @Override
    public void onLoadMore() {
        loadCouponList(shopId, false);
    }
}
