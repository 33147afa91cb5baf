/*
 * Presenter that lists and claims coupons through the HTTP helpers of BaseRefreshPresenter.
 * refresh and loadMore both call loadCoupons with the shopId fixed at construction, and
 * getPageManager supplies the page for each direction. Requests are tagged by id: 1 lists coupons,
 * 2 claims one. A completed claim notifies the view and asks it to refresh, while any error is
 * shown as a long toast of the response's msg field.
 */
package com.yc.ycshop.mvp.coupon;

import android.text.TextUtils;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZToast;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.mvp.BaseRefreshPresenter;

import java.util.HashMap;
import java.util.Map;

public class CouponPresenterImpl extends BaseRefreshPresenter<CouponConstract.ICouponView> implements CouponConstract.ICouponPresenter{
    private String shopId;
    public CouponPresenterImpl(String shopId) {
        this.shopId =shopId;
    }


    @Override
    public void onViewCreate() {
    }

    @Override
    public void onConnComplete(String result, int connId, Object... tag) {
        super.onConnComplete(result, connId, tag);
        // Only the claim reply is handled here; list replies (id 1) are left to the superclass.
        if (connId == 2) {
            getIView().recerveSucess();
            getIView().refresh();
        }
    }

    @Override
    public void onConnError(String result, int connId, Object... tag) {
        super.onConnError(result, connId, tag);
        BZToast.showLong(BZValue.stringValue(BZJson.toMap(result).get("msg")));
    }

    @Override
    public void refresh() {
        loadCoupons(shopId,true);
    }

    @Override
    public void loadMore() {
        loadCoupons(shopId, false);
    }

    /**
     * Uses the shopId argument, not the field; a null or empty value leaves shop_id out of the
     * query.
     */
    @Override
    public void loadCoupons(String shopId, boolean isRefresh) {
        PageManager pageManager = getPageManager(isRefresh);
        BBCRequestParams params = new BBCRequestParams();
        Map<String,Object> map =new HashMap<>();
        map.put("page", pageManager.getCurrentPage());
        // Fixed page size of 10.
        map.put("pre_page", "10");
        if (!TextUtils.isEmpty(shopId)) {
            map.put("shop_id", shopId);
        }
        params.putAll(map);
        openUrlGet(ApiUrls.shopAppPath("collar/coupons/list"), params, 1, pageManager);
    }

    @Override
    public void receive(String coupnId) {
        openUrlPost(ApiUrls.shopAppPath("shop/issue/coupon/" + coupnId), new BBCRequestParams(), 2);
    }
}
