/*
 * Coupon center screen: a refreshable coupon list built on BaseEasyRefreshFrag, with
 * CouponPresenterImpl fetching pages and CouponCenterAdapter reporting taps back here. The
 * presenter is created with a null shopId, so its requests send no shop filter, and the first page
 * is requested once the presenter is ready. Each loaded page goes straight to insertAllData; a
 * tapped coupon is either claimed or opens its shop.
 */
package com.yc.ycshop.mvp.coupon.center;

import com.quavitec.bzframeworkcomponent.recycleview.DividerItemDecoration;
import com.yc.ycshop.R;
import com.yc.ycshop.mvp.BaseEasyRefreshFrag;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.mvp.coupon.CouponConstract;
import com.yc.ycshop.mvp.coupon.CouponPresenterImpl;
import com.yc.ycshop.shop.ShopIndexFrag;
import com.yc.ycshop.shopping.ShoppingAct;
import com.yc.ycshop.weight.CouponReceiveDialog;
import com.yc.ycshop.weight.badgeview.BadgeUtils2;

import java.util.List;

public class CouponCenterFrag extends BaseEasyRefreshFrag<CouponConstract.ICouponPresenter, CouponCenterAdapter, Coupon> implements CouponConstract.ICouponView<Coupon>, CouponCenterAdapter.OnCouponClickListener {

    private CouponReceiveDialog mReceiveDialog;

    @Override
    public String getPageName() {
        return "领券中心";
    }

    @Override
    protected void onPresenterReady() {
        setFlexTitle("领券中心");
        getRecyclerView().setBackgroundColor(getColor(R.color.color_f7f7f7));
        // 13dp dividers in the list background colour, so cards appear separated by plain gaps.
        getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), 1, BadgeUtils2.dp2px(getActivity(), 13), getResources().getColor(R.color.color_f7f7f7)));
        getPresenter().loadCoupons(null, true);
        getRecyclerView().setPadding(0, BadgeUtils2.dp2px(getContext(), 6), 0, 0);
    }

    @Override
    protected CouponPresenterImpl createPresenter() {
        return new CouponPresenterImpl(null);
    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public CouponCenterAdapter buildAdapter() {
        return new CouponCenterAdapter(this);
    }

    @Override
    public void loadCoupons(List<Coupon> coupons, boolean isRefresh) {
        insertAllData(coupons, isRefresh);
    }

    @Override
    public void recerveSucess() {
        // One dialog is created and reused; the isShowing check keeps a second claim from showing
        // it twice.
        if (mReceiveDialog == null) {
            mReceiveDialog = new CouponReceiveDialog(getContext());
        }
        if (!mReceiveDialog.isShowing()) {
            mReceiveDialog.show();
        }
    }

    @Override
    public void onCouponClick(Coupon coupon) {
        // true from getPerson_received sends a claim; false opens ShoppingAct on ShopIndexFrag for
        // the coupon's shop, with keys and values paired by position.
        if (coupon.getPerson_received()) {
            getPresenter().receive(coupon.getCoupon_id());
        } else {
            startActivity(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_shop_id"}, new Object[]{"key_ultimate_frag_jump", ShopIndexFrag.class, coupon.getShop_id()}, false);
        }
    }
}
