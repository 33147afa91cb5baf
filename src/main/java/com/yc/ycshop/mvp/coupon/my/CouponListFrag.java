/*
 * Shows one status tab of the user's coupons as a refreshable, pageable list. The "type" argument
 * is read in initView, and the same value drives the presenter's coupons_type query, the adapter,
 * and whether rows are clickable. Once the presenter is ready the first page is requested. Loaded
 * pages flow back through loadCoupons into the base class's insertAllData.
 */
package com.yc.ycshop.mvp.coupon.my;

import android.os.Bundle;
import android.view.View;

import com.quavitec.bzframeworkcomponent.recycleview.DividerItemDecoration;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.yc.ycshop.R;
import com.yc.ycshop.mvp.BaseEasyRefreshFrag;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.shop.ShopIndexFrag;
import com.yc.ycshop.weight.badgeview.BadgeUtils2;

import java.util.List;

public class CouponListFrag extends BaseEasyRefreshFrag<CouponListConstract.IListPresenter, CouponListAdapter, Coupon> implements CouponListConstract.IListView<Coupon> {

    /**
     * Holds the coupon status code, one of "1", "2" or "3" as created by MyCouponFrag. It must be
     * set before onPresenterReady calls equals on it.
     */
    private String mType;

    public static CouponListFrag newInstance(String couponType) {
        Bundle args = new Bundle();
        args.putString("type",couponType);
        CouponListFrag fragment = new CouponListFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onPresenterReady() {
        getRecyclerView().setBackgroundColor(getColor(R.color.color_f7f7f7));
        getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), 1, BadgeUtils2.dp2px(getActivity(), 13),getResources().getColor(R.color.color_f7f7f7)));
        getPresenter().loadCoupons(true);
        // Only type "1" gets a click listener. Tapping a row opens OwnAct on ShopIndexFrag for
        // that coupon's shop_id, using request code 1.
        if (mType.equals("1")){
            setOnItemClickListener(new BZRecycleAdapter.OnItemClickListener() {
                @Override
                public void onRecycleItemClickListener(Object itemObj, View view, int position, long l, int itemViewType) {
                    startActivityForResult(OwnAct.class
                            , new String[]{"what_ultimate_key", "ultimate_jump_class", "s_shop_id"}
                            , new Object[]{"key_ultimate_frag_jump", ShopIndexFrag.class, ((Coupon)itemObj).getShop_id()}
                            , 1);

                }
            });
        }
        // A 6dp top padding separates the first row from the tab bar.
        getRecyclerView().setPadding(0,BadgeUtils2.dp2px(getContext(),6),0,0);
    }

    @Override
    protected void initView() {
        // mType is read before super.initView(), so it is already set if the base class builds the
        // presenter or the adapter during that call.
        mType = (String) getArguments().get("type");
        super.initView();
    }

    @Override
    protected CouponListConstract.IListPresenter createPresenter() {
        return new MyCouponPresenterImpl(mType);
    }

    @Override
    public void loadCoupons(List<Coupon> couponList, boolean refresh) {
        // insertAllData receives the refresh flag, so a refresh and a load-more call differ only
        // in that flag.
        insertAllData(couponList,refresh);
    }

    /**
     * The counts are left unused here, because MyCouponFrag fetches and shows them itself.
     */
    @Override
    public void setCouponsCount(int couponsOne, int couponsTwo, int couponsThree) {
    }

    @Override
    public String getPageName() {
        return "我的优惠券";
    }

    @Override
    public CouponListAdapter buildAdapter() {
        CouponListAdapter couponListAdapter = new CouponListAdapter(mType);
        return couponListAdapter;
    }

    @Override
    public void showEmptyView() {

    }
}
