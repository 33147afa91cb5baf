/*
 * Static lookups that turn numeric order codes into Chinese display text for the order screens.
 * The two switches place default before their first case, so any unknown code falls through to
 * that case's text. getOrderPayInfo picks the payment label from payment type and order status.
 */
package com.yc.ycshop.own.order;

import android.widget.TextView;

public class StatusConfig extends OrderListReviewFrag {

    public static String getRefundString(int status) {
        switch (status) {
            // default falls into case 1, so any unlisted code, e.g. 0 or 8, reads "买家申请退款".
            default:
            //退款
            case 1:
                return "买家申请退款";
            //申请退货
            case 2:
                return "等待买家退货";
            //确认收货
            case 3:
                return "等待卖家确认收货";
            //完成
            case 5:
                return "退款成功";
            //拒绝
            case -3:
                return "退款申请已拒绝";
            case 7:
                return "退款申请不通过";
            case 4:
                return "等待卖家确认退款";
            case 6:
                return "退款已关闭";
        }
    }

    public static String getOrderStatus(int orderStatus) {
        switch (orderStatus) {
            // Unknown codes fall into case 0 and read "待付款"; statuses 3 and 4 share "已完成".
            default:
            case 0:
                return "待付款";
            case 1:
                return "待发货";
            case 2:
                return "待收货";
            case 3:
                return "已完成";
            case 4:
                return "已完成";
            case -1:
                return "退款中";
            case 5:
                return "已关闭";
        }
    }

    /**
     * Status 5 always gives "总金额"; for payment_type 4, statuses 1 and 2 give "应付款", otherwise only
     * status 0 does, e.g. type 4 with status 0 gives "实付款".
     */
    public static void getOrderPayInfo(int payment_type,int order_status, TextView tvBuyInfo) {
        if(order_status == 5){
            tvBuyInfo.setText("总金额");
        }else{
            if(payment_type != 4){
                if(order_status == 0){
                    tvBuyInfo.setText("应付款");
                }else{
                    tvBuyInfo.setText("实付款");
                }
            }else{
                if(order_status == 1 || order_status == 2){
                    tvBuyInfo.setText("应付款");
                }else{
                    tvBuyInfo.setText("实付款");
                }
            }
        }


    }

    public static String getAuthStatus(int auth) {
        // The auth value is ignored; every input returns "普通用户".
        return "普通用户";
    }
}
