/*
 * Shows one page of the user's coupons, filtered by a type string taken from the fragment
 * arguments. The same type feeds both the CouponListAdapter and the CouponListPresenter, so the
 * rows and the request match. onPresenterReady styles the list and calls the presenter's detach,
 * which in CouponListPresenter shows the network-error state. For unused coupons it also makes a
 * tap switch MainActivity to QuickBuyFrag. updateCounts and showEmpty do nothing here.
 */
package com.yc.ycshop.mvp.coupon.my;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.recycleview.DividerItemDecoration;
import com.quavitec.bzframeworkfoundation.BZAppManager;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.mvp.BaseListFragment;
import com.yc.ycshop.mvp.Presenter;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.shopping.QuickBuyFrag;
import com.yc.ycshop.weight.badgeview.BadgeUtils2;

public class CouponListFragment extends BaseListFragment implements CouponMyContract.MyCouponView{
    private String couponType;

    /**
     * Stores the type under "type", the key initViews reads back; the fragment must be built this
     * way or getArguments() will lack it.
     */
    public static CouponListFragment newInstance(String type) {
        Bundle bundle = new Bundle();

        bundle.putString("type",type);
        CouponListFragment frg = new CouponListFragment();
        frg.setArguments(bundle);
        return frg;
    }


    protected CouponMyContract.MyCouponPresenter newPresenter() {
        return new CouponListPresenter(couponType);
    }

    @Override
    protected void onPresenterReady() {

        getRecyclerView().setBackgroundColor(getResColor(R.color.color_f7f7f7));
        // Orientation argument 1, a 13dp gap painted in the same f7f7f7 as the list background.
        getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(),1, BadgeUtils2.dp2px(getActivity(),13),getResources().getColor(R.color.color_f7f7f7)));
        ((CouponMyContract.MyCouponPresenter)getPresenter()).detach();
        // Only the unused tab ("1") reacts to taps; rows on the used and expired tabs do nothing
        // when clicked.
        if(couponType.equals("1")){
            setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ((MainActivity) BZAppManager.getInstance().getActivity(MainActivity.class)).selectFragment(QuickBuyFrag.class);

                    // Closes this screen once MainActivity has switched to the quick-buy page.
                    finish();
                }
            });
        }
        // Adds 6dp above the first row; the other sides stay 0.
        getRecyclerView().setPadding(0, BadgeUtils2.dp2px(getContext(),6),0,0);
    }


    @Override
    protected void initViews() {
        // The adapter and presenter factories below read couponType, so it is set before
        // super.initViews() continues the setup.
        couponType = (String) getArguments().get("type");
        super.initViews();
    }

    @Override
    public void updateCounts(int un, int used, int expired) {

    }


    public CouponListAdapter newAdapter(){
        return new CouponListAdapter(couponType);
    }

    @Override
    public void showEmpty() {

    }
    @Override
    public BaseQuickAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

}
