package com.quavitec.bzframeworkpayment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 支付
 * WeChat pay goes through the WeChat SDK; its answer comes back to BZWXPayEntryActivity, which
 * posts event 74048 to the fragment named by tag. Alipay is not rebuilt here: it answers unpaid with
 * event 74041. Both events carry the success flag in extra[0].
 */
public class BZPay {
    /** Event flag of the Alipay result. */
    private static final int EVENT_ALI_PAY_RESULT = 74041;
    /** Event flag of the WeChat pay result, the same as BZWXPayEntryActivity posts. */
    private static final int EVENT_WX_PAY_RESULT = 74048;

    /**
     * Sends a WeChat pay request made from the server's parameters: appid, partnerid, prepayid,
     * noncestr, timestamp and sign. tag names the fragment that receives the result.
     */
    public static void wxPay(Context context, Map<String, Object> params, String tag) {
        String appId = BZValue.stringValue(params.get("appid"));
        if (BZUtils.isEmpty(appId)) appId = BZService.getStringMateData(context, "BZ_PAY_WX_APP_ID");
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId);
        wxApi.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = BZValue.stringValue(params.get("partnerid"));
        req.prepayId = BZValue.stringValue(params.get("prepayid"));
        req.nonceStr = BZValue.stringValue(params.get("noncestr"));
        req.timeStamp = BZValue.stringValue(params.get("timestamp"));
        req.packageValue = "Sign=WXPay";
        req.sign = BZValue.stringValue(params.get("sign"));
        // BZWXPayEntryActivity reads the receiver back from extData.
        JSONObject extData = new JSONObject();
        try {
            extData.put("wx_api_key_target", tag);
            extData.put("wx_api_key_extra", "");
        } catch (JSONException ignore) {
        }
        req.extData = extData.toString();
        // When WeChat can't be reached no answer will come, so the payment answers unpaid.
        if (!wxApi.sendReq(req)) {
            postResult(tag, EVENT_WX_PAY_RESULT);
        }
    }

    /**
     * Alipay with the signed order text from the server. Alipay's SDK is not part of this build, so
     * the payment answers unpaid.
     */
    public static void aliPay(Activity activity, String orderInfo, String tag) {
        postResult(tag, EVENT_ALI_PAY_RESULT);
    }

    private static void postResult(final String tag, final int flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(BZEventMessage.getEventMessage(tag, flag, false, ""));
            }
        });
    }

    public static void pay(Context context, Map<String, Object> params, String tag) {
        wxPay(context, params, tag);
    }

    public static void pay(Activity activity, String orderInfo, String tag) {
        aliPay(activity, orderInfo, tag);
    }

    public static void payWithWechat(Context context, Map<String, Object> params, String tag) {
        wxPay(context, params, tag);
    }

    public static void payWithParams(Context context, Map<String, Object> params, String tag) {
        wxPay(context, params, tag);
    }

    public static void payByWechat(Context context, Map<String, Object> params, String tag) {
        wxPay(context, params, tag);
    }

    public static void payWithAlipay(Activity activity, String orderInfo, String tag) {
        aliPay(activity, orderInfo, tag);
    }

    public static void payWithOrderInfo(Activity activity, String orderInfo, String tag) {
        aliPay(activity, orderInfo, tag);
    }

    public static void payByAlipay(Activity activity, String orderInfo, String tag) {
        aliPay(activity, orderInfo, tag);
    }
}
