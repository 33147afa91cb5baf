/*
 * Static lookups that turn numeric order, payment and refund codes into the Chinese labels shown
 * by the order screens. AfterSaleGoodsFrag uses refundStatusText. The three methods are static and
 * read no instance state.
 */
package com.yc.ycshop.own.order;

import android.widget.TextView;

/**
 * 订单状态工具
 */
public class OrderStatusUtil extends UncommentedGoodsFrag {


    public static void setPayLabel(int status, int payStatus, TextView label) {
        // payStatus 5 is checked first and wins over any status. For example, status 4 with
        // payStatus 5 gives 总金额.
        if (payStatus == 5) {
            label.setText("总金额");
        } else if (status == 4) {
            // When status is 4, payStatus 1 or 2 gives 应付款. For any other status only payStatus 0
            // does, so status 1 with payStatus 2 gives 实付款.
            if (payStatus == 1 || payStatus == 2) {
                label.setText("应付款");
            } else {
                label.setText("实付款");
            }
        } else {
            if (payStatus == 0) {
                label.setText("应付款");
            } else {
                label.setText("实付款");
            }
        }
    }

    public static String orderStatusText(int status) {
        switch (status) {
            case 0:
                return "待付款";
            case 1:
                return "待发货";
            case 2:
                return "待收货";
            case 3:
                return "已完成";
            // Codes 3 and 4 both read 已完成.
            case 4:
                return "已完成";
            case 5:
                return "已关闭";
            case -1:
                return "退款中";
            // Unknown codes fall back to the same text as code 0.
            default:
                return "待付款";
        }
    }

    public static String refundStatusText(int refund) {
        switch (refund) {
            case 1:
                return "买家申请退款";
            case 2:
                return "等待买家退货";
            case 3:
                return "等待卖家确认收货";
            case 4:
                return "等待卖家确认退款";
            case 5:
                return "退款成功";
            case 6:
                return "退款已关闭";
            case 7:
                return "退款申请不通过";
            case -3:
                return "退款申请已拒绝";
            // Unknown codes fall back to the text for code 1. Codes -3 and 7 give different
            // rejection texts.
            default:
                return "买家申请退款";
        }
    }
}
