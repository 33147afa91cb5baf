/*
 * Sends one user-behaviour record per call to the shop app's "data/monitoring" endpoint. Each
 * public report method picks a fixed behaviour code and optional extra fields, then passes them to
 * reportBehavior(int, Map). That method adds location, login type and device type from stored
 * preferences and hands the finished map to send. send fires the request without a host fragment
 * and only logs the reply, so callers get no result or error back.
 */
package com.yc.ycshop.utils.behavior;

import android.text.TextUtils;

import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworknetwork.RequestBuilder;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworknetwork.ResultCallback;
import com.quavitec.bzframeworkpublic.log.Logger;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;

import java.util.HashMap;
import java.util.Map;

public class BehaviorReporter {

    /**
     * 上报用户行为
     *
     * @param behavior 行为类型
     * @param params   可选的附加参数
     */
    public static void reportBehavior(int behavior, Map<String, String> params) {
        // A fresh map is built on each call, so only the keys set below reach the server, whatever
        // else the caller's map holds.
        Map<String, String> reportParams = new HashMap<>();
        Map<String, Object> userInfo = BZPreferenceHelper.get("user_info", new String[]{"s_latitude", "s_longitude"});

        // Only latitude is tested. When it is empty, both fallback coordinates are used; otherwise
        // both stored values are sent as they are, so a stored latitude with an empty longitude
        // sends that empty longitude.
        if (TextUtils.isEmpty((String) userInfo.get("s_latitude"))) {
            reportParams.put("latitude", "39.5426");
            reportParams.put("longitude", "116.2329");
        } else {
            reportParams.put("latitude", (String) userInfo.get("s_latitude"));
            reportParams.put("longitude", (String) userInfo.get("s_longitude"));
        }

        Map<String, Object> loginInfo = BZPreferenceHelper.get("app_info", new String[]{"s_user_token"});
        // Type is 2 when no user token is stored and 1 when one is.
        if (TextUtils.isEmpty((String) loginInfo.get("s_user_token"))) {
            reportParams.put("type", String.valueOf(2));
        } else {
            reportParams.put("type", String.valueOf(1));
        }

        reportParams.put("equipment_type", "android");
        reportParams.put("behavior", String.valueOf(behavior));

        // 可能存在的
        if (params != null) {
            // Only these four keys are copied from params and any other entry is dropped; a key
            // that is present with a null value is copied as null.
            if (params.containsKey("behavior_details")) {
                reportParams.put("behavior_details", params.get("behavior_details"));
            }

            if (params.containsKey("shop_id")) {
                reportParams.put("shop_id", params.get("shop_id"));
            }

            if (params.containsKey("goods_id")) {
                reportParams.put("goods_id", params.get("goods_id"));
            }

            if (params.containsKey("all_serch_type")) {
                reportParams.put("all_serch_type", params.get("all_serch_type"));
            }
        }

        send(reportParams);
    }

    public static void send(final Map<String, String> map) {
        BBCRequestParams params = new BBCRequestParams();
        // The flag is set before the values are copied in.
        params.setCanSubmitEmpty(true);
        params.putAll(map);
        // No fragment is passed, so there is no dialog and no lifecycle hook. The callback only
        // logs the raw reply with the behaviour code, read from the map that the closure keeps.
        RequestBuilder.create(null, new ResultCallback() {
            @Override
            public void onResult(String result, int mothod, RequestParams request, Object... tags) {
                Logger.info(result + ">>>" + map.get("behavior") + "   发送成功：" + result);
            }
        }).sendRequestWithFiles(ApiUrls.shopAppPath("data/monitoring"), 0, params, null, 0);
    }

    /**
     * Behaviour code 1 with no extra fields.
     */
    public static void reportBehavior() {
        reportBehavior(1, null);
    }

    public static void reportGoodsView(String goodsId) {
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        reportBehavior(2, params);
    }

    public static void reportShopView(String shopId) {
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", shopId);
        reportBehavior(3, params);
    }

    public static void reportBehavior2() {
        reportBehavior(4, null);
    }

    /**
     * Both search reporters send behaviour 6 with the text as behavior_details. They differ only
     * in all_serch_type: 2 here and 1 in reportSearch.
     */
    public static void reportSearchDetails(String s) {
        Map<String, String> params = new HashMap<>();
        params.put("behavior_details", s);
        params.put("all_serch_type", String.valueOf(2));
        reportBehavior(6, params);
    }

    public static void reportSearch(String s) {
        Map<String, String> params = new HashMap<>();
        params.put("behavior_details", s);
        params.put("all_serch_type", String.valueOf(1));
        reportBehavior(6, params);
    }

    public static void reportShopDetails(String s, String shopId) {
        Map<String, String> params = new HashMap<>();
        params.put("behavior_details", s);
        params.put("shop_id", shopId);
        reportBehavior(7, params);
    }

    /**
     * Behaviour 8 carries both ids; the argument order is shop first, goods second.
     */
    public static void reportGoodsInShop(String shopId, String goodsId) {
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        params.put("shop_id", shopId);
        reportBehavior(8, params);
    }


}
