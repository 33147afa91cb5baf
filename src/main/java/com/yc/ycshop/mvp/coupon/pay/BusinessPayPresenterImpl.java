/*
 * Drives the shop payment flow as a chain of network calls told apart by integer tags. Tag 1 loads
 * pay types, tag 2 creates a gather-money record, tag 3 requests pay parameters for the returned
 * order, and tag 4 queries that order's status. Each reply lands in onConnComplete, which parses
 * it and either starts the next call or hands the result to the view. The order number and the
 * pay-type name are kept between calls in two fields, so addRecord has to run before tag 3 replies
 * or status queries are handled.
 */
package com.yc.ycshop.mvp.coupon.pay;

import android.os.Bundle;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.mvp.BasePresenter;
import com.yc.ycshop.mvp.bean.PayStatus;
import com.yc.ycshop.mvp.bean.PayType;
import com.yc.ycshop.mvp.coupon.JsonUtils;
import com.quavitec.bzframeworknetwork.BZNetworkRequestListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessPayPresenterImpl extends BasePresenter<BusinessPayConstract.PayView> implements BusinessPayConstract.PayPresenter, BZNetworkRequestListener
{
    /**
     * Order number from the last tag 2 reply, reused by getPayStatus; it stays empty until such a
     * reply arrives.
     */
    private String out_trade_no = "";
    /**
     * WEIXIN for payment_type "1" and ALIPAY for "2"; any other key keeps the previous value. It
     * picks the view callback for the tag 3 reply and is sent as payment_type in pay.
     */
    private String mPayType;

    @Override
    public void pay(String out_trade_no, String platform_tag, String payment_type, String channel_type)
    {
        BBCRequestParams params = new BBCRequestParams();

        Map<String, String> values = new HashMap<>();
        values.put("out_trade_no", out_trade_no);
        values.put("platform_tag", platform_tag);
        values.put("payment_type", payment_type);
        values.put("channel_type", channel_type);
        params.putAll(values);
        openUrlPost(ApiUrls.rootPath("transfer/pay"), params, 3);
    }

    @Override
    public void addRecord(String shop_id, String amount, String payment_type)
    {
        BBCRequestParams params = new BBCRequestParams();

        Map<String, String> values = new HashMap<>();
        values.put("shop_id", shop_id);
        values.put("amount", amount);
        values.put("payment_type", payment_type);
        // The amount goes up exactly as the user typed it, and the channel is always APP.
        values.put("channel_type", "APP");
        if (payment_type.equals("1"))
        {
            mPayType = "WEIXIN";
        }
        else if (payment_type.equals("2"))
        {
            mPayType = "ALIPAY";
        }
        params.putAll(values);
        openUrlPost(ApiUrls.shopAppPath("shop/gather/money"), params, 2);
    }

    @Override
    public void onViewCreate()
    {
        // Asks only for the pay types allowed for the TRANSFER_TO_SHOP business tag.
        BBCRequestParams params = new BBCRequestParams(new String[]{"business_tag"}, new String[]{"TRANSFER_TO_SHOP"});
        openUrlGet(ApiUrls.baseInfoPath("pay/types"), params, 1);
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onStop()
    {
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {

    }

    /**
     * A successful reply of BasePresenter's own requests is handled like one of openUrlGet/openUrlPost.
     */
    @Override
    public void onResponse(String url, int callbackTag, Object... tags)
    {
        onConnComplete(url, callbackTag, tags);
    }

    @Override
    public void onConnComplete(String responseInfo, int flag, Object... tag)
    {
        // The body is parsed once here and the branches share the result; every branch expects a
        // success body with the fields it reads.
        Map<String, Object> json = BZJson.toMap(responseInfo);
        if (flag == 1)
        {
            String data = JsonUtils.toJson(json.get("data"));
            List<PayType> payTypes = JsonUtils.fromJsonList(data, PayType.class);
            getIView().loadPayTypes(payTypes);
        }
        else if (flag == 2)
        {
            // data must decode as a HashMap: for example, data {order_no: "X1"} stores "X1" and
            // calls pay("X1", "bbc", mPayType, "APP"). The local shadows the field, hence the
            // this.
            String out_trade_no = (String) (((HashMap) json.get("data")).get("order_no"));
            this.out_trade_no = out_trade_no;
            pay(out_trade_no, "bbc", mPayType, "APP");
        }
        else if (flag == 3)
        {
            if (mPayType.equals("WEIXIN"))
            {
                // The raw reply, not the parsed map, is passed on, and the view reads data or
                // result from it itself.
                getIView().wxPay(responseInfo);
            }
            else if (mPayType.equals("ALIPAY"))
            {
                getIView().aliPay(responseInfo);
            }
        }
        else if (flag == 4)
        {
            String data = JsonUtils.toJson(json.get("data"));
            // isPay_status decides between the success dialog and the failure toast in the view.
            PayStatus payStatus = JsonUtils.fromJson(data, PayStatus.class);
            getIView().payStatus(payStatus.isPay_status());
        }
    }

    @Override
    public void getPayStatus(boolean status)
    {
        BBCRequestParams params = new BBCRequestParams();
        Map<String, String> values = new HashMap<>();
        // Uses the number stored from the tag 2 reply; before any order exists this is the empty
        // string.
        values.put("out_trade_no", out_trade_no);
        params.putAll(values);
        openUrlGet(ApiUrls.userPath("mall/transfer/order/status"), params, 4);
    }
}
