/*
 * Declares the view and presenter contract for a pay-to-shop screen. The presenter creates a
 * payment record, pays it and checks its status. The view shows pay types, starts payment and
 * reports the result.
 */
package com.yc.ycshop.mvp.coupon.pay;

import com.yc.ycshop.mvp.IPresenter;
import com.yc.ycshop.mvp.IView;
import com.yc.ycshop.mvp.bean.PayType;

import java.util.List;

public class BusinessPayConstract
{
    interface PayView extends IView
    {
        void loadPayTypes(List<PayType> data);

        void wxPay(String resultStatus);

        void aliPay(String resultStatus);

        void payStatus(boolean status);
    }

    interface PayPresenter extends IPresenter
    {
        void pay(String out_trade_no, String platform_tag, String payment_type, String channel_type);

        void addRecord(String shop_id, String amount, String payment_type);

        void getPayStatus(boolean status);
    }
}
