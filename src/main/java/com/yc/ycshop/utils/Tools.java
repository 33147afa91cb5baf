/*
 * Finishes a login. dealLogin sets the user id as the push alias, saves the token and any check
 * status, then calls checkStore, which asks the server for the store check status. A status of 0
 * opens store registration. Any other value calls startMain, which opens the main screen and posts
 * refresh events to four page fragments.
 */
package com.yc.ycshop.utils;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkpush.jpush.BZPush;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.loginAndRegister.RegisterStoreActivity;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.own.OwnFrag;
import com.yc.ycshop.shopping.IndexFrag;
import com.yc.ycshop.shopping.QuickBuyFrag;
import com.yc.ycshop.shopping.ShoppingCartFrag;
import com.yc.ycshop.utils.net.CommonNet;
import com.yc.ycshop.utils.net.RequestListener;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class Tools {

    /**
     * 处理登录成功后的保存信息操作
     *
     * @param frag
     *            所在父Frag
     * @param map
     *            登录请求的返回值
     */
    public static void dealLogin(final BZNetFrag frag, Map<String, Object> map) {

        BZPush.setAlias(0, BZValue.stringValue(map.get("id")));

        BZPreferenceHelper.editPreference("app_info",
                new String[] { "s_user_token" },
                new Object[] { map.get("token") != null ? map.get("token") : null });
        // The login reply's check_status is saved as a string only when it is non-empty.
        // checkStore later saves the server's value separately, as an int under "i_checkstatus".
        String check_status = BZValue.stringValue(map.get("check_status"));
        if (!BZUtils.isEmpty(check_status))
            BZPreferenceHelper.editPreference("app_info",
                    new String[] { "s_checkstatus" },
                    new Object[] { check_status });

        checkStore(frag);
    }

    /**
     * Sent with method 0, flag 99, a progress indicator and an empty tag array. CommonNet calls
     * back here only for code-200 replies.
     */
    private static void checkStore(final BZNetFrag frag) {
        BBCRequestParams params = new BBCRequestParams();
        params.put("no_need_check_mendian", "1");
        CommonNet.openUrl(frag, new RequestListener() {
            @Override
            public void onRequestComplete(String result, int flag, RequestParams params, Object... tag) {
                // For example, {"check_status":0} stores 0 and opens RegisterStoreActivity, while
                // {"check_status":1} stores 1 and goes through startMain.
                int index = BZValue.intValue(BZJson.toMap(result).get("check_status"));
                BZPreferenceHelper.editPreference("app_info",
                        new String[] {"i_checkstatus"},
                        new Object[] { index });
                if (index == 0)
                    frag.startActivity(RegisterStoreActivity.class, false);
                else
                    Tools.startMain(frag);
            }

            // Left empty, so on a failed check the user stays on the current screen, with at most
            // CommonNet's "msg" toast.
            @Override
            public void onRequestError(String result, int flag, Object... tag) {

            }
        }, ApiUrls.shopAppPath("store/checkstore"), 0, params, 99,
                Boolean.valueOf(true), new Object[0]);
    }

    /**
     * Each event is keyed by a fragment's simple class name. OwnFrag and ShoppingCartFrag get one
     * code, and IndexFrag and QuickBuyFrag get the other.
     */
    public static void startMain(BZNetFrag frag){
        frag.startActivity(MainActivity.class, true);
        // 发送通知刷新各页面
        EventBus.getDefault().post(BZEventMessage.getEventMessage(OwnFrag.class.getSimpleName(),
                74040));
        EventBus.getDefault().post(BZEventMessage.getEventMessage(IndexFrag.class.getSimpleName(),
                74041));
        EventBus.getDefault().post(BZEventMessage.getEventMessage(QuickBuyFrag.class.getSimpleName(),
                74041));
        EventBus.getDefault().post(BZEventMessage.getEventMessage(ShoppingCartFrag.class.getSimpleName(),
                74040));
    }


}
