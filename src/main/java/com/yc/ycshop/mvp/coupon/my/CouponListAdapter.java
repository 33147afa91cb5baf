/*
 * Binds each Coupon into the lay_coupon_my_item row and shows or hides its date image and use
 * label according to the coupon type string fixed at construction. Every row in one adapter shares
 * that type, so all rows of a tab look alike.
 */
package com.yc.ycshop.mvp.coupon.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.databinding.LayCouponMyItemBinding;
import com.yc.ycshop.mvp.BaseDBindRecyclerAdapter;
import com.yc.ycshop.mvp.BaseDataBindingViewHolder;
import com.yc.ycshop.mvp.bean.Coupon;

import java.util.ArrayList;

public class CouponListAdapter extends BaseDBindRecyclerAdapter<Coupon,LayCouponMyItemBinding, BaseDataBindingViewHolder> {
    // "1" unused, "2" used, "3" expired
    private String couponType;

    public CouponListAdapter(String couponType) {
        // Starts with an empty list of coupons.
        super(R.layout.lay_coupon_my_item,new ArrayList<Coupon>());
        this.couponType =couponType;

    }

    @Override
    protected void convert(LayCouponMyItemBinding dataBinding, Coupon item) {
        dataBinding.setCoupon(item);
        ImageView iv_date = dataBinding.getRoot().findViewById(R.id.iv_date);
        TextView tv_use = dataBinding.getRoot().findViewById(R.id.tv_use);
        // couponType must be non-null because equals is called on it. A type other than "1", "2"
        // or "3" leaves both views as the layout inflated them.
        if (couponType.equals("1")){
            iv_date.setVisibility(View.GONE);
            tv_use.setVisibility(View.VISIBLE);
        }else if (couponType.equals("2")){
            iv_date.setImageResource(R.drawable.ic_used);
            tv_use.setVisibility(View.GONE);
        }else if (couponType.equals("3")){
            iv_date.setVisibility(View.VISIBLE);
            tv_use.setVisibility(View.GONE);

        }

    }
}
