/*
 * Reads the stored shop id from the user_info preferences and, when one exists, opens
 * MainActivity. All three getShopId forms read the same s_shop_id key and return it as a string.
 * startMainActIfNeed passes the map's keys and values to startActivity as two parallel arrays.
 */
package com.yc.ycshop.common;

import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.BZFragment;
import com.yc.ycshop.main.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class UserBehavior {

    public static String getShopId(BZFragment mFrag) {
        return getShopId(mFrag, false);
    }

    public static String getShopId(BZFragment mFrag, boolean showErrorDialog) {
        Object shopId = BZPreferenceHelper.get("user_info", new String[]{"s_shop_id"}).get("s_shop_id");
        return BZValue.stringValue(shopId);
    }
    public static String getShopId() {
        return BZValue.stringValue(BZPreferenceHelper.get("user_info", new String[]{"s_shop_id"}).get("s_shop_id"));
    }


    public static void startMainActIfNeed(BZFragment mFrag, Map<String, Object> map){
        if(!BZUtils.isEmpty(getShopId(mFrag, true))){
            // A null map is replaced with an empty one, so the activity still starts, just with
            // empty key and value arrays.
            if(map == null) {
                map = new HashMap<>();
            }
            mFrag.startActivity(MainActivity.class,map.keySet().toArray(new String[0]),map.values().toArray(), true);
        }
    }
}
