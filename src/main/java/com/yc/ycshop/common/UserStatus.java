/*
 * Static checks on the stored login state, plus a table of payment type codes. Login and check
 * status are read from the "app_info" preferences on every call, so they always reflect the latest
 * stored values. PayTypes maps each code to a channel name and a client type.
 */
package com.yc.ycshop.common;

import java.util.HashMap;
import java.util.Map;

import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkpublic.BZUtils;

public class UserStatus {
    // 是否已登录
    public static boolean isLoggedIn() {
        String key = "s_user_token";
        Object token = BZPreferenceHelper.get("app_info",
                new String[]{key}).get(key);
        // Logged in means the stored s_user_token is non-empty; in that same empty case,
        // BBCRequestParams sends "0".
        return !BZUtils.isEmpty(token);
    }

    public static boolean isCheckPassed() {
        String key = "i_checkstatus";
        int checkStatus = BZValue.intValue(BZPreferenceHelper.get("app_info",
                new String[]{key}).get(key));
        // Only a stored value of exactly 1 passes; any other value, including 0, fails.
        return checkStatus == 1;
    }

    public static class PayTypes {
        public static final int PAY_HUODAO = 4;
        public static final int PAY_WEIXIN = 1;
        public static final int PAY_ALI = 2;
        public static final int PAY_YE = 3;
        public static final int PAY_ABC = 6;

        /**
         * Both maps are filled once in the static block and hold the same five codes. PAY_ABC is
         * the only code with client "H5"; the others use "APP".
         */
        public final static Map<Integer, String> payNames = new HashMap<>();
        public final static Map<Integer, String> payClients = new HashMap<>();

        static {
            payNames.put(PAY_HUODAO, "HUODAOPAY");
            payNames.put(PAY_WEIXIN, "WEIXIN");
            payNames.put(PAY_ALI, "ALIPAY");
            payNames.put(PAY_YE, "YE");
            payNames.put(PAY_ABC, "ABC");
            payClients.put(PAY_HUODAO, "APP");
            payClients.put(PAY_WEIXIN, "APP");
            payClients.put(PAY_ALI, "APP");
            payClients.put(PAY_YE, "APP");
            payClients.put(PAY_ABC, "H5");
        }

        /**
         * True only for code 4.
         */
        public static boolean isHuodaoPay(int payType) {
            return payType == PAY_HUODAO;
        }
    }
}
