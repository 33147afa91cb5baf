/*
 * Lists orders under the order_status filter "10", and gives each row's R.id.lin container one
 * grey text view after the base holder setup.
 */
package com.yc.ycshop.own.order;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;

// 全部订单
public class AllOrdersFrag extends OrderListBaseFrag {
    @Override
    protected String getOrderStatus() {
        return "10";
    }

    @Override protected void onViewHolderCreated(BZViewHolder holder) {
        super.onViewHolderCreated(holder);

        // Each new holder gets a TextView with id R.id.tv at 25px, which AutoUtils then rescales.
        ViewGroup lin= (ViewGroup) holder.findView(R.id.lin);
        TextView tv=new TextView(getContext());
        tv.setId(R.id.tv);
        tv.setTextColor(getResColor(R.color.color_666666));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,25);
        lin.addView(tv);
        com.zhy.autolayout.utils.AutoUtils.auto(tv);
    }
}
