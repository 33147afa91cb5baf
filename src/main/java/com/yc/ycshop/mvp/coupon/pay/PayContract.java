/*
 * Contracts for the pay-to-shop screen. The view shows payment options, hands server replies to
 * WeChat or Alipay payment and shows the outcome; the presenter creates the payment and checks its
 * status.
 */
package com.yc.ycshop.mvp.coupon.pay;

import com.yc.ycshop.mvp.LoadingView;
import com.yc.ycshop.mvp.Presenter;
import com.yc.ycshop.mvp.bean.PayType;

import java.util.List;

public class PayContract {

    interface PayView extends LoadingView {

        void showPayTypes(List<PayType> payTypes);

        void payWithWechat(String result);

        void payWithAlipay(String result);

        void showPayResult(boolean isSuc);
    }

    interface PayPresenter extends Presenter {
        void gatherMoney(String shop_id, String amount, String payment_type);

        void checkPayStatus(boolean polling);
    }
}
