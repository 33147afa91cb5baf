/*
 * Turns paged coupon responses into view calls. onResponse parses the "data" field of a JSON
 * result into Coupon objects and advances the PageInfo passed along with the request whenever
 * items arrive. It then hands the list, the empty state or the error state to the view.
 * obtainRequest keeps a single PageInfo per presenter, and onResponse moves that same object
 * forward.
 */
package com.yc.ycshop.mvp;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworknetwork.ResultCallback;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.mvp.coupon.CouponListView;
import com.yc.ycshop.mvp.coupon.JsonUtils;
import com.yc.ycshop.mvp.coupon.PageInfo;

import java.util.List;

public abstract class BaseCouponPresenter<V extends PagedListView> extends BasePresenter<V> implements ResultCallback, CouponListView {

    private PageInfo couponRequest;

    @Override
    public void onResponse(String result, int type, Object... other) {
        switch (type) {
            case 1:
                PageInfo request = (PageInfo) other[0];
                String rs = JsonUtils.toJson(BZJson.toMap(result).get("data"));
                List<Coupon> data = JsonUtils.fromJsonList(rs, Coupon.class);
                if (data == null || data.size() == 0) {
                    if (request.isHasMore()) {
                        getView().showEmpty();
                    } else {
                        getView().showError();
                    }
                } else {
                    request.nextPage();
                    getView().showCoupons(data, request.isHasMore());
                }
                break;
        }
        // Runs after every response type, including ones the switch does not handle, so the view
        // is told the request ended.
        getView().onRequestFinished();
    }

    /**
     * The first call ignores its argument and starts at page 1 with more pages assumed; later
     * calls store the flag and rewind to page 1 only when it is true.
     */
    protected PageInfo obtainRequest(boolean isHasMore) {
        if (couponRequest == null) {
            couponRequest = new PageInfo(true, 1);
        } else {
            couponRequest.setHasMore(isHasMore);
            if (isHasMore) {
                couponRequest.setPage(1);
            }
        }

        return couponRequest;
    }
}
