package com.yc.ycshop.own.order;

public class CompletedOrderFrag extends OrderListBaseFrag {
    /**
     * "3" is the status orderStatusText shows as 已完成.
     */
    @Override
    protected String getOrderStatus() {
        return "3";
    }
}
