package com.yc.ycshop.own.order;

import com.quavitec.bzframeworkpublic.event.BZEventMessage;

// 待付款订单
public class PendingPayOrdersFrag extends OrderListBaseFrag {
    @Override
    protected String getOrderStatus() {
        // onLazyLoad sends this as order_status.
        return "1";
    }

    /**
     * Request code 4 also shows no dialog, on top of the base rule for 0.
     */
    @Override public boolean shouldShowDialog(int requestCode) {
        return requestCode != 4 && super.shouldShowDialog(requestCode);
    }

    @Override public void onReceivedEventMessageWithMain(BZEventMessage msg) {
        super.onReceivedEventMessageWithMain(msg);

        if (msg.isTarget(this)) {
            // For these codes args[0] must be a Boolean, or the cast fails. When it is false, this
            // returns before a second startRefresh.
            if ((msg.getCode() == 74041 || msg.getCode() == 74048) && !((boolean) msg.getArgs()[0])) {
                return;
            }
            startRefresh();
        }
    }
}
