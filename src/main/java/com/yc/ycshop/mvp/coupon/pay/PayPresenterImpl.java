/*
 * Drives a pay-to-shop payment as a chain of requests, told apart by request code in onResponse.
 * Code 1 loads the payment types. Code 2 creates the gathering order and stores its order number,
 * and its reply immediately triggers code 3, the transfer payment. The code 3 reply goes to the
 * WeChat or Alipay view method chosen by paymentType. Code 4 checks the stored order's status, so
 * orderNo and paymentType must be set by the earlier steps first.
 */
package com.yc.ycshop.mvp.coupon.pay;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.mvp.BasePresenter;
import com.yc.ycshop.mvp.bean.PayStatus;
import com.yc.ycshop.mvp.bean.PayType;
import com.yc.ycshop.mvp.coupon.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayPresenterImpl extends BasePresenter<PayContract.PayView> implements PayContract.PayPresenter {

    /**
     * Starts empty and only a code 2 reply sets it, so a status check before then sends an empty
     * out_trade_no.
     */
    private String orderNo = "";
    /**
     * Holds "WEIXIN" or "ALIPAY"; gatherMoney sets it, and it is read both when transferPay is
     * called and when the code 3 reply arrives.
     */
    private String paymentType;
    private boolean polling = false;

    public void transferPay(String out_trade_no, String platform_tag, String payment_type, String channel_type) {
        BBCRequestParams params = new BBCRequestParams();
        Map<String, String> tempMap = new HashMap<>();
        tempMap.put("out_trade_no", out_trade_no);
        tempMap.put("platform_tag", platform_tag);
        tempMap.put("payment_type", payment_type);
        tempMap.put("channel_type", channel_type);
        params.putAll(tempMap);
        requestPost(ApiUrls.rootPath("transfer/pay"), params, 3);
    }


    @Override
    public void gatherMoney(String shop_id, String amount, String payment_type) {
        BBCRequestParams params = new BBCRequestParams();
        Map<String, String> tempMap = new HashMap<>();
        tempMap.put("shop_id", shop_id);
        tempMap.put("amount", amount);
        tempMap.put("payment_type", payment_type);
        tempMap.put("channel_type", "APP");
        // Only "1" and "2" are mapped; any other value leaves paymentType as an earlier call set
        // it.
        if (payment_type.equals("1")) {
            paymentType = "WEIXIN";
        } else if (payment_type.equals("2")) {
            paymentType = "ALIPAY";
        }
        params.putAll(tempMap);
        requestPost(ApiUrls.shopAppPath("shop/gather/money"), params, 2);
    }


    @Override
    public void detach() {
        // Requests the types for business tag TRANSFER_TO_SHOP under code 1, and the reply fills
        // the view through showPayTypes.
        BBCRequestParams params = new BBCRequestParams(new String[]{"business_tag"}, new String[]{"TRANSFER_TO_SHOP"});
        requestGet(ApiUrls.baseInfoPath("pay/types"), params, 1);
    }

    @Override
    public void onResponse(String responseBody, int requestCode, Object... args) {
        Map<String, Object> payMap = BZJson.parse(responseBody);
        if (requestCode == 1) {
            // data is written back to JSON and then read as a list of PayType; missing data
            // becomes "" and so an empty list.
            List<PayType> mShopPayList = JsonUtils.fromJsonList(JsonUtils.toJson(payMap.get("data")), PayType.class);
            getView().showPayTypes(mShopPayList);
        } else if (requestCode == 2) {
            HashMap data = (HashMap) payMap.get("data");
            orderNo = (String) data.get("order_no");
            // The order is paid at once through the transfer endpoint, with platform tag "bbc" and
            // channel "APP".
            transferPay(orderNo, "bbc", paymentType, "APP");
        } else if (requestCode == 3) {
            if (paymentType.equals("WEIXIN")) {
                getView().payWithWechat(responseBody);
            } else if (paymentType.equals("ALIPAY")) {
                getView().payWithAlipay(responseBody);
            }
        } else if (requestCode == 4) {
            Map<String, Object> map = BZJson.parse(responseBody);
            PayStatus payStatus = JsonUtils.fromJson(JsonUtils.toJson(map.get("data")), PayStatus.class);
            // A missing or unparsable status counts as a failed payment.
            getView().showPayResult(payStatus != null && payStatus.isPay_status());
        }
    }

    @Override
    public void checkPayStatus(boolean polling) {
        this.polling = polling;
        BBCRequestParams params = new BBCRequestParams();
        Map<String, String> tempMap = new HashMap<>();
        tempMap.put("out_trade_no", orderNo);
        params.putAll(tempMap);
        requestGet(ApiUrls.userPath("mall/transfer/order/status"), params, 4);
    }

}
