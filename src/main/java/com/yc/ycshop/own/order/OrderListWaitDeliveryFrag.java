/*
 * Lists orders with status code "2" using the base order list, hiding the divider and two sections
 * in each row.
 */
package com.yc.ycshop.own.order;

import android.view.View;

import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.yc.ycshop.R;

public class OrderListWaitDeliveryFrag extends OrderListFrag {

    @Override
    protected String getOrderStatus() {
        return "2";
    }

    @Override
    protected void onCreateViewHolder(BZRecycleHolder holder) {
        // Base setup runs first; the three views are then hidden once per created holder.
        super.onCreateViewHolder(holder);
        holder.setVisibility(R.id.v_divide, View.GONE);
        holder.setVisibility(R.id.lin, View.GONE);
        holder.setVisibility(R.id.lin_order_data, View.GONE);
    }
}
