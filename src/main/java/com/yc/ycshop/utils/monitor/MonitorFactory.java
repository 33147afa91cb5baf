/*
 * Reports user behaviour events to the shop's data monitoring endpoint. Each shorthand method puts
 * its ids or search keyword into a map and calls monitor. monitor adds the stored coordinates, a
 * token flag, the device type and the behaviour code, and copies only four known keys from the
 * caller's map. request then sends the map and only logs the reply.
 */
package com.yc.ycshop.utils.monitor;

import android.text.TextUtils;

import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworknetwork.BZNetworkRequestListener;
import com.quavitec.bzframeworknetwork.RequestNet;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.log.BZLogger;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;

import java.util.HashMap;
import java.util.Map;

public class MonitorFactory {

    /**
     * Behaviour codes, sent as "behavior". SEARCH_GOODS and SEARCH_SHOP are a separate pair, sent
     * as "all_serch_type" together with TYPE_ALL_SEARCH.
     */
    public static final int TYPE_LOGIN = 1;

    public static final int TYPE_GOODS_INFO = 2;

    public static final int TYPE_SHOP_VISIT = 3;

    public static final int TYPE_CART = 4;

    public static final int TYPE_ORDER = 5;

    public static final int TYPE_ALL_SEARCH = 6;

    public static final int TYPE_SHOP_SEARCH = 7;

    public static final int TYPE_ADD_CART = 8;

    public static final int SEARCH_GOODS = 1;

    public static final int SEARCH_SHOP = 2;

    public static void monitor(int type, Map<String, String> param) {
        Map<String, String> map = new HashMap<>();
        Map<String, Object> userMap = BZPreferenceHelper.get(
                "user_info", new String[] { "s_latitude", "s_longitude" });
        // Only latitude is tested. When it is empty, as LocationHelp leaves it after a region is
        // picked from a map, a fixed coordinate pair is sent. Otherwise longitude is read
        // alongside it with no check of its own.
        if (TextUtils.isEmpty((String) userMap.get("s_latitude"))) {
            map.put("latitude", "39.5426");
            map.put("longitude", "116.2329");
        } else {
            map.put("latitude", (String) userMap.get("s_latitude"));
            map.put("longitude", (String) userMap.get("s_longitude"));
        }
        // "type" becomes "1" when a user token is stored, and "2" when the token is missing or
        // empty.
        String token = (String) BZPreferenceHelper.get(
                "app_info", new String[] { "s_user_token" }).get("s_user_token");
        if (TextUtils.isEmpty(token)) {
            map.put("type", String.valueOf(2));
        } else {
            map.put("type", String.valueOf(1));
        }
        map.put("equipment_type", "android");
        map.put("behavior", String.valueOf(type));

        // Only these four keys are copied, and any other entry in param is dropped. A present key
        // whose value is null is still copied, as null.
        if (param != null) {
            if (param.containsKey("behavior_details"))
                map.put("behavior_details", param.get("behavior_details"));
            if (param.containsKey("shop_id"))
                map.put("shop_id", param.get("shop_id"));
            if (param.containsKey("goods_id"))
                map.put("goods_id", param.get("goods_id"));
            if (param.containsKey("all_serch_type"))
                map.put("all_serch_type", param.get("all_serch_type"));
        }

        request(map);
    }

    /**
     * The reply is only logged together with its behaviour code, and no error callback is wired.
     * The first argument to obtainRequest is null, where CommonNet passes a fragment or flag.
     */
    public static void request(final Map<String, String> maps) {
        RequestParams params = new BBCRequestParams();
        params.setCanSubmitEmpty(true);
        params.putAll(maps);

        RequestNet.obtainRequest(null, new BZNetworkRequestListener() {
            @Override
            public void onResponse(String result, int flag, RequestParams params, Object... objects) {
                BZLogger.d(result +">>>"+ maps.get("behavior")  + "   发送成功："+ result);
            }
        }).openUrl(ApiUrls.shopAppPath("data/monitoring"), 0, params, null, 0);
    }

    public static void login() {
        monitor(TYPE_LOGIN, null);
    }

    public static void goodsInfo(String goods) {
        Map<String, String> param = new HashMap<>();
        param.put("goods_id", goods);
        monitor(TYPE_GOODS_INFO, param);
    }

    public static void shopVisit(String id) {
        Map<String, String> param = new HashMap<>();
        param.put("shop_id", id);
        monitor(TYPE_SHOP_VISIT, param);
    }

    public static void cart() {
        monitor(TYPE_CART, null);
    }

    public static void order() {
        monitor(TYPE_ORDER, null);
    }

    /**
     * Shop and goods searches share TYPE_ALL_SEARCH and differ only in all_serch_type. For
     * example, allSearchShop("tea") sends behavior=6, behavior_details=tea and all_serch_type=2.
     */
    public static void allSearchShop(String key) {
        Map<String, String> param = new HashMap<>();
        param.put("behavior_details", key);
        param.put("all_serch_type", String.valueOf(SEARCH_SHOP));
        monitor(TYPE_ALL_SEARCH, param);
    }

    public static void allSearchGoods(String key) {
        Map<String, String> param = new HashMap<>();
        param.put("behavior_details", key);
        param.put("all_serch_type", String.valueOf(SEARCH_GOODS));
        monitor(TYPE_ALL_SEARCH, param);
    }

    /**
     * Unlike the site-wide searches, this one carries the shop id and no all_serch_type.
     */
    public static void shopSearch(String key, String shop) {
        Map<String, String> param = new HashMap<>();
        param.put("behavior_details", key);
        param.put("shop_id", shop);
        monitor(TYPE_SHOP_SEARCH, param);
    }

    public static void addCart(String shop, String goods) {
        Map<String, String> param = new HashMap<>();
        param.put("goods_id", goods);
        param.put("shop_id",shop);
        monitor(TYPE_ADD_CART, param);
    }

}
