/*
 * Finishes a login. saveLoginInfo stores the push alias, user id, token and an optional check
 * status, then checkStoreStatus asks the server whether the store is approved and routes to either
 * store registration or the main screen. postLoginEvents opens MainActivity and broadcasts login
 * events over EventBus to four fragments; it is public, so other flows can call it directly.
 */
package com.yc.ycshop.utils;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.quavitec.push.PushHelper;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.loginAndRegister.RegisterStoreActivity;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.own.OwnFragment;
import com.yc.ycshop.shopping.IndexFrag;
import com.yc.ycshop.shopping.QuickBuyFrag;
import com.yc.ycshop.shopping.ShoppingCartFrag;
import com.yc.ycshop.utils.request.RequestCallback;
import com.yc.ycshop.utils.request.RequestUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 登陆帮助类
 */

public class LoginHelper {
    /**
     * Order matters: set the push alias, store the user id (the shop share link's referrer), store
     * the token, store check_status if present, then ask the server for store status, which decides
     * where the user lands.
     */
    public static void saveLoginInfo(final BaseRequestFragment fragment, Map<String, Object> userInfo) {

        PushHelper.setPushAlias(0, BZValue.stringValue(userInfo.get("id")));
        // The same stringified id serves as the push alias and as s_user_id, so the two stay in
        // step.
        BZPreferenceHelper.editPreference("user_info", new String[]{"s_user_id"}, new Object[]{BZValue.stringValue(userInfo.get("id"))});

        BZPreferenceHelper.editPreference("app_info", new String[]{"s_user_token"}, new Object[]{userInfo.get("token")});
        String checkStatus = BZValue.stringValue(userInfo.get("check_status"));

        // An empty or missing check_status leaves any previously stored s_checkstatus untouched.
        if (!BZUtils.isEmpty(new Object[]{checkStatus})) {
            BZPreferenceHelper.editPreference("app_info", new String[]{"s_checkstatus"}, new Object[]{checkStatus});
        }

        checkStoreStatus(fragment);


    }

    private static void checkStoreStatus(final BaseRequestFragment fragment) {

        BBCRequestParams params = new BBCRequestParams();
        params.put("no_need_check_mendian", "1");
        // 验证商家状态
        RequestUtils.request(fragment, new RequestCallback() {
            @Override
            public void onResponse(String response, int what, RequestParams extras, Object... tag) {
                Map<String, Object> res = BZJson.toMap(response);
                // The status is stored as an int under i_checkstatus, separate from the string
                // s_checkstatus written during saveLoginInfo.
                int status = BZValue.intValue(res.get("check_status"));

                BZPreferenceHelper.editPreference("app_info", new String[]{"i_checkstatus"}, new Object[]{status});

                // Only 0 sends the user to RegisterStoreActivity; every other value is treated as
                // approved.
                if (status == 0) {
                    // 如果未审核通过，进入注册店铺的首页注册店铺
                    fragment.launchActivity(RegisterStoreActivity.class, false);
                }else{
                    // 审核通过，进入主页并发送刷新消息
                    postLoginEvents(fragment);
                }
            }

            @Override
            public void onResponse(String response, int what, Object... tag) {

            }
        }, ApiUrls.shopAppPath("store/checkstore"), 0, params, 99, true);

    }


    public static void postLoginEvents(BaseRequestFragment fragment){
        // MainActivity is launched before the events are posted. OwnFragment and ShoppingCartFrag
        // get one event code, and IndexFrag and QuickBuyFrag get another, each addressed by the
        // fragment's simple class name.
        fragment.launchActivity(MainActivity.class, true);
        /*发送登录广播*/
        EventBus.getDefault().post(BZEventMessage.getEventMessage(OwnFragment.class.getSimpleName(), 74040));
        EventBus.getDefault().post(BZEventMessage.getEventMessage(IndexFrag.class.getSimpleName(), 74041));
        EventBus.getDefault().post(BZEventMessage.getEventMessage(QuickBuyFrag.class.getSimpleName(), 74041));
        EventBus.getDefault().post(BZEventMessage.getEventMessage(ShoppingCartFrag.class.getSimpleName(), 74040));
    }


}
