/*
 * Lists orders with status code "3" using the base order list unchanged.
 */
package com.yc.ycshop.own.order;

public class OrderListWaitReceivingFrag extends OrderListFrag{

    @Override
    protected String getOrderStatus() {
        return "3";
    }
}
