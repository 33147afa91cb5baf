/*
 * Binds one coupon per row of the coupon center list. The data-binding layout receives the coupon,
 * then bindItem recolors the row's images and texts by range type and sets the action label's
 * color from the two received flags. Taps on the action label go to the OnCouponClickListener
 * supplied at construction, which the coupon center fragment implements to claim a coupon or to
 * navigate away.
 */
package com.yc.ycshop.mvp.coupon.center;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.Application;
import com.yc.ycshop.databinding.LayCouponCenterItemBinding;
import com.yc.ycshop.mvp.BaseDBindRecyclerAdapter;
import com.yc.ycshop.mvp.BaseDataBindingViewHolder;
import com.yc.ycshop.mvp.bean.Coupon;
import com.zhy.autolayout.utils.AutoUtils;

public class CouponCenterAdapter extends BaseDBindRecyclerAdapter<Coupon, LayCouponCenterItemBinding, BaseDataBindingViewHolder> {

    /**
     * Receives action-label taps; may be null, in which case taps are ignored.
     */
    private OnCouponClickListener listener;

    public CouponCenterAdapter(OnCouponClickListener listener) {
        super(R.layout.lay_coupon_center_item);
        this.listener = listener;
    }

    @Override
    protected void bindItem(LayCouponCenterItemBinding binding, final Coupon coupon) {
        binding.setCoupon(coupon);
        View view = binding.getRoot();
        // AutoUtils.auto scales the row's views on every bind, before the views are looked up and
        // restyled.
        AutoUtils.auto(view);
        // Views are looked up on every bind. Because rows are recycled, each branch below sets
        // every view's image or color, so no styling carries over from the previous coupon.
        ImageView iv_top = view.findViewById(R.id.iv_top);
        ImageView iv_ticket = view.findViewById(R.id.iv_ticket);
        ImageView iv_go = view.findViewById(R.id.iv_go);
        ImageView iv_tag = view.findViewById(R.id.iv_tag);
        TextView unit = view.findViewById(R.id.unit);
        TextView coupon_money = view.findViewById(R.id.coupon_money);
        TextView tv_coupon_tag = view.findViewById(R.id.tv_coupon_tag);
        TextView tv_use = view.findViewById(R.id.tv_use);
        // range type 1 uses the green theme, every other type the yellow one
        if (coupon.getRange_type() == 1) {
            iv_top.setImageResource(R.drawable.ic_coupon_center_top);
            iv_ticket.setImageResource(R.drawable.ic_ticket_green);
            iv_go.setImageResource(R.drawable.ic_arrow_green);
            iv_tag.setImageResource(R.drawable.ic_coupon_center_tag);
            unit.setTextColor(Application.getInstance().getResources().getColor(R.color.color_5DDAA0));
            coupon_money.setTextColor(Application.getInstance().getResources().getColor(R.color.color_5DDAA0));
            tv_coupon_tag.setTextColor(Application.getInstance().getResources().getColor(R.color.color_5DDAA0));
            tv_use.setTextColor(Application.getInstance().getResources().getColor(R.color.color_5DDAA0));
        } else {
            iv_top.setImageResource(R.drawable.ic_coupon_center_top_yellow);
            iv_ticket.setImageResource(R.drawable.ic_ticket_yellow);
            iv_go.setImageResource(R.drawable.ic_arrow_yellow);
            iv_tag.setImageResource(R.drawable.ic_coupon_center_tag_yellow);
            unit.setTextColor(Application.getInstance().getResources().getColor(R.color.color_FFA800));
            coupon_money.setTextColor(Application.getInstance().getResources().getColor(R.color.color_FFA800));
            tv_coupon_tag.setTextColor(Application.getInstance().getResources().getColor(R.color.color_FFA800));
            tv_use.setTextColor(Application.getInstance().getResources().getColor(R.color.color_FFA800));
        }
        // The label color is chosen from the flags in order: person_received false gives green,
        // person_received true with received false gives gray, and both true give green again.
        // This replaces the theme color set just above.
        if (!coupon.getPerson_received()) {
            tv_use.setText("");
            tv_use.setTextColor(Application.getInstance().getResources().getColor(R.color.color_2FD280));

        } else if (!coupon.getReceived()) {
            tv_use.setText("");
            tv_use.setTextColor(Application.getInstance().getResources().getColor(R.color.color_999999));
        } else {
            tv_use.setText("");
            tv_use.setTextColor(Application.getInstance().getResources().getColor(R.color.color_2FD280));

        }
        // A new listener is set on each bind so the captured coupon always matches the row's
        // current item.
        tv_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCouponClick(coupon);
                }
            }
        });
    }


    /**
     * Called for a tap on a row's action label, with that row's coupon.
     */
    public interface OnCouponClickListener {
        void onCouponClick(Coupon coupon);
    }
}
