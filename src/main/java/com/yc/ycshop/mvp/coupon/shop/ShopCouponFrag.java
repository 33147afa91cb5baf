/*
 * Lists one shop's coupons and lets the user claim them. initViews reads shopId before
 * super.initViews(), since newPresenter hands it to CouponListPresenterImpl. onPresenterReady
 * styles the list, then asks the presenter to loadCouponList for that shop. The inner
 * CouponAdapter binds each coupon, colours its claim label and, after two checks on the coupon,
 * sends issueCoupon to the presenter. onIssueSuccess then shows an AutoDismissDialog.
 */
package com.yc.ycshop.mvp.coupon.shop;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.recycleview.DividerItemDecoration;
import com.quavitec.bzframeworkpublic.BZToast;
import com.yc.ycshop.databinding.LayCouponShopMoreItemBinding;
import com.yc.ycshop.mvp.BaseDBindRecyclerAdapter;
import com.yc.ycshop.mvp.BaseDataBindingViewHolder;
import com.yc.ycshop.mvp.BaseListFragment;
import com.yc.ycshop.mvp.Presenter;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.mvp.coupon.CouponContract;
import com.yc.ycshop.mvp.coupon.CouponListPresenterImpl;
import com.yc.ycshop.weight.AutoDismissDialog;
import com.yc.ycshop.weight.badgeview.BadgeUtils2;

/**
 * 店铺优惠券列表
 */
public class ShopCouponFrag extends BaseListFragment implements CouponContract.CouponIssueView{
    private String shopId;

    @Override
    protected void initViews() {
        setTitle("店铺优惠券");
        // Falls back to an empty shop id when the key is missing; getArguments() itself must not
        // be null.
        shopId =getArguments().getString("shopId","");
        super.initViews();

    }
    @Override
    protected void onPresenterReady() {
        getRecyclerView().setBackgroundColor(getResColor(R.color.color_f7f7f7));
        getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(),1, BadgeUtils2.dp2px(getActivity(),13),getResources().getColor(R.color.color_f7f7f7)));
        // Same list styling as the my-coupons list: f7f7f7 background, 13dp dividers, 6dp top
        // padding.
        getRecyclerView().setPadding(0, BadgeUtils2.dp2px(getContext(),6),0,0);
        ((CouponContract.CouponListPresenter)getPresenter()).loadCouponList(shopId,true);


    }

    public CouponAdapter newAdapter(){
        return new CouponAdapter();
    }

    @Override
    public void onIssueSuccess() {

        // Shows the claim-success dialog with the CustomDialog style.
        new AutoDismissDialog(getContext(),R.style.CustomDialog).show();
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

    protected CouponContract.CouponListPresenter newPresenter() {
        return new CouponListPresenterImpl(shopId);
    }

    /**
     * Declared as an inner class so it can use the fragment's getResColor and getPresenter.
     */
    public class CouponAdapter extends BaseDBindRecyclerAdapter<Coupon, LayCouponShopMoreItemBinding, BaseDataBindingViewHolder> {

        public CouponAdapter() {
            super(R.layout.lay_coupon_shop_more_item);

        }

        @Override
        protected void convert(LayCouponShopMoreItemBinding dataBinding, final Coupon coupon) {
            dataBinding.setCoupon(coupon);
            final TextView textView = dataBinding.getRoot().findViewById(R.id.tv_receive);
            // isReceive supplies the label text, while isReceiveB chooses the colour: green 2FD280
            // when true, grey 999999 otherwise.
            textView.setText(coupon.isReceive());
            if (coupon.isReceiveB()){
                textView.setTextColor(getResColor(R.color.color_2FD280));
            }else {
                textView.setTextColor(getResColor(R.color.color_999999));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A false getReceived stops with the first toast and a false
                    // getPerson_received stops with the second; only when both are true is
                    // issueCoupon sent with the coupon id.
                    if (!coupon.getReceived()) {
                        BZToast.showShort("优惠券已领完");
                        return;
                    }
                    if (!coupon.getPerson_received()) {
                        BZToast.showShort("已领取");
                        return;
                    }
                    ((CouponContract.CouponListPresenter)getPresenter()).issueCoupon(coupon.getCoupon_id());
                }
            });
        }
    }
}
