/*
 * Binds shop coupons into lay_coupon_shop_more_item rows, like ShopCouponFrag's inner adapter, but
 * stands alone. It takes colours from the Application instance's resources. Claims go to an
 * optional CouponReceiveListener instead of a presenter.
 */
package com.yc.ycshop.mvp.coupon.shop;

import android.view.View;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkpublic.BZToast;
import com.yc.ycshop.Application;
import com.yc.ycshop.databinding.LayCouponShopMoreItemBinding;
import com.yc.ycshop.mvp.BaseDBindRecyclerAdapter;
import com.yc.ycshop.mvp.BaseDataBindingViewHolder;
import com.yc.ycshop.mvp.bean.Coupon;

public class ShopIndexCouponAdapter
        extends BaseDBindRecyclerAdapter<Coupon, LayCouponShopMoreItemBinding, BaseDataBindingViewHolder> {

    public ShopIndexCouponAdapter() {
        super(R.layout.lay_coupon_shop_more_item);
    }

    @Override
    protected void convert(LayCouponShopMoreItemBinding dataBinding, final Coupon coupon) {
        dataBinding.setCoupon(coupon);
        final TextView textView = (TextView) dataBinding.getRoot().findViewById(R.id.tv_receive);
        // The label text comes from isReceive; isReceiveB picks green 2FD280 when true and grey
        // 999999 otherwise.
        textView.setText(coupon.isReceive());
        if (coupon.isReceiveB()){
            textView.setTextColor(Application.getInstance().getResources().getColor(R.color.color_2FD280));
        }else {
            textView.setTextColor(Application.getInstance().getResources().getColor(R.color.color_999999));
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags must be true for the claim to go on; each false flag ends the tap
                // with its own toast.
                if (!coupon.getReceived()) {
                    BZToast.showShort("优惠券已领完");
                    return;
                }
                if (!coupon.getPerson_received()) {
                    BZToast.showShort("已领取");
                    return;
                }
                // With no listener set, a tap that passes both checks does nothing.
                if (receiveListener!=null){
                    receiveListener.onReceive(coupon.getCoupon_id());
                }
            }
        });
    }

    /**
     * Receives the id of the coupon the user tapped to claim.
     */
    public interface CouponReceiveListener{
        void onReceive(String couponId);
    }
    private CouponReceiveListener receiveListener;


    /**
     * The listener is read on each tap, so a later call replaces the earlier one for all rows.
     */
    public void setReceiveListener(CouponReceiveListener receiveListener) {
        this.receiveListener = receiveListener;
    }
}
