/*
 * Subclass of the order list that sends order_status "1" with each list request. It hides the
 * progress indicator for flag 4 and refreshes on received events.
 */
package com.yc.ycshop.own.order;

import com.quavitec.bzframeworkpublic.event.BZEventMessage;

/**
 * 订单列表
 */
public class OrderListPaymentFrag extends OrderListFrag {

    @Override
    public boolean isShowProgress(int flag) {
        if(flag == 4){
            return false;
        }
        return super.isShowProgress(flag);
    }

    @Override
    protected String getOrderStatus() {
        return "1";
    }

    @Override
    public void onReceivedEventMessageWithMain(BZEventMessage message) {
        super.onReceivedEventMessageWithMain(message);
        if (message.shouldProcessEvent(this)) {
            if (message.getFlag() == 74041 || message.getFlag() == 74048) {
                // super has already refreshed for these two flags. A false first extra skips the
                // extra refresh here, and any other event this fragment should process refreshes.
                if (!(boolean) message.getExtra()[0]) {//是否刷新列表
                    return;
                }
            }
            backgroundRefresh();
        }
    }
}
