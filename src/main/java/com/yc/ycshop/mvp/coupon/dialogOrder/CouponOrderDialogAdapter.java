/*
 * Adapter for the order coupon picker that highlights the one coupon whose id equals selectedId.
 * Every bind goes through bindHolder, which runs the superclass binding first. The row then gets a
 * red border and a visible check mark if it is selected, and a gray border and a hidden mark
 * otherwise.
 */
package com.yc.ycshop.mvp.coupon.dialogOrder;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.Application;
import com.yc.ycshop.databinding.LayOrderCouponItemBinding;
import com.yc.ycshop.mvp.BaseDBindRecyclerAdapter;
import com.yc.ycshop.mvp.BaseDataBindingViewHolder;
import com.yc.ycshop.mvp.bean.Coupon;

public class CouponOrderDialogAdapter extends BaseDBindRecyclerAdapter {
    /**
     * Changing this does not redraw any rows. The caller must notify the adapter afterwards, as
     * the dialog fragment does after each tap.
     */
    private String selectedId = "";

    @Override
    protected void bindItem(ViewDataBinding binding, Object item) {
        LayOrderCouponItemBinding b = (LayOrderCouponItemBinding) binding;
        Coupon i = (Coupon) item;
        convertCoupon(b, i);
    }

    /**
     * Both bind entry points, the RecyclerView one and the BaseViewHolder one, go to bindHolder,
     * so the highlight is applied whichever one is called.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseDataBindingViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindHolder((BaseDataBindingViewHolder) holder, position);
    }

    public CouponOrderDialogAdapter() {
        super(R.layout.lay_order_coupon_item);
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    protected void convertCoupon(LayOrderCouponItemBinding binding, final Coupon coupon) {
        binding.setCoupon(coupon);
    }

    public void bindHolder(BaseDataBindingViewHolder baseViewHolder, int position) {

        super.onBindViewHolder(baseViewHolder, position);
        View view = baseViewHolder.itemView;

        Coupon i = (Coupon) getItem(position);
        String id = i.getId();
        if (id.equals(selectedId)) {
            view.findViewById(R.id.content).setBackground(Application.getInstance().getResources().getDrawable(R.drawable.d_shape_border_red_1));
            view.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.content).setBackground(Application.getInstance().getResources().getDrawable(R.drawable.d_shape_border_gray_1));
            // INVISIBLE rather than GONE keeps the check mark's space, so row content does not
            // shift when the selection changes.
            view.findViewById(R.id.iv_select).setVisibility(View.INVISIBLE);
        }

    }

}
