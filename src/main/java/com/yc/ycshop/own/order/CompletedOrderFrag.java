package com.yc.ycshop.own.order;

public class CompletedOrderFrag extends OrderListBaseFrag {
    /**
     * "3" is the list filter of the 待收货 tab: orders of status 2.
     */
    @Override
    protected String getOrderStatus() {
        return "3";
    }
}
