/*
 * Binds each coupon in the goods coupon dialog to its data-binding row. Each row has a receive
 * label whose text comes from the coupon; the label is green when isReceiveB is true and gray
 * otherwise. Tapping the label passes the coupon to the OnCouponReceiveListener given at
 * construction.
 */
package com.yc.ycshop.mvp.coupon.dialogGoods;

import android.view.View;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.databinding.LayCouponShopMoreItemBinding;
import com.yc.ycshop.mvp.BaseDBindRecyclerAdapter;
import com.yc.ycshop.mvp.BaseDataBindingViewHolder;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.weight.ColorHelper;

public class CouponDialogAdapter extends BaseDBindRecyclerAdapter<Coupon, LayCouponShopMoreItemBinding, BaseDataBindingViewHolder> {

    private OnCouponReceiveListener listener;

    public CouponDialogAdapter(OnCouponReceiveListener listener) {
        super(R.layout.lay_coupon_shop_more_item);
        this.listener = listener;
    }

    @Override
    protected void bindItem(LayCouponShopMoreItemBinding binding, final Coupon coupon) {
        binding.setCoupon(coupon);
        binding.getRoot().findViewById(R.id.tv_receive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Text and color are set on every bind because rows are recycled between coupons.
        TextView tvReceive = binding.getRoot().findViewById(R.id.tv_receive);
        tvReceive.setText(coupon.isReceive());
        if(coupon.isReceiveB()){
            tvReceive.setTextColor(ColorHelper.getColor(R.color.color_2FD280));
        }else{
            tvReceive.setTextColor(ColorHelper.getColor(R.color.color_999999));
        }
        // Captures this row's coupon; taps are ignored when the adapter was built with a null
        // listener.
        tvReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onReceive(coupon);
                }
            }
        });
    }

    /**
     * Implemented by the dialog fragment to request issuing the tapped coupon.
     */
    public interface OnCouponReceiveListener{
        void onReceive(Coupon coupon);
    }
}
