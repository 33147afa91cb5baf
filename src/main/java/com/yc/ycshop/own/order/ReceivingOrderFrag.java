/*
 * An order list that only changes the status filter and hides three sections of every row.
 */
package com.yc.ycshop.own.order;

import android.view.View;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;

public class ReceivingOrderFrag extends OrderListBaseFrag {
    /**
     * "2" is the list filter of the 待发货 tab: orders of status 1.
     */
    @Override
    protected String getOrderStatus() {
        return "2";
    }

    @Override
    protected void onViewHolderCreated(BZViewHolder holder) {
        // Base setup runs first, so hiding these views afterwards overrides it.
        super.onViewHolderCreated(holder);

        holder.setVisibility(R.id.v_divide, View.GONE);
        holder.setVisibility(R.id.lin, View.GONE);
        holder.setVisibility(R.id.lin_order_data, View.GONE);
    }
}
