/*
 * Holds app-wide constants and two login-state checks that read the "app_info" preference store.
 * isValidUser is true when a user token is stored, and isHadStore is true when the stored check
 * status equals 1. PayInfo maps each integer pay code to the mark string and the channel type used
 * for it.
 */
package com.yc.ycshop.common;

import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZUtils;

import java.util.HashMap;
import java.util.Map;

public class Cons {

    public static final String SERVICE_CALL = "400-017-0006";
    public static final String SYS_MARK = "bbc";
    public static final String SYS_AREA_MARK = "newbbc";

    public static boolean isValidUser() {
        return !BZUtils.isEmpty(BZPreferenceHelper.get("app_info", new String[]{"s_user_token"}).get("s_user_token"));
    }

    public static boolean isHadStore() {
        //noinspection ConstantConditions
        return BZValue.intValue(BZPreferenceHelper.get("app_info", new String[]{"i_checkstatus"}).get("i_checkstatus")) == 1;
    }


    public static final class PreInfo {
        public static final String USER_INFO = "user_info";
        public static final String UI_DISPLAY = "ui_display";

    }

    public static class MessageInfo {

        public static final String MESSAGE_TYPE_ORDER = "2";

        public static final String MESSAGE_TYPE_SYSTEM = "1";

    }


    public static class PayInfo {
        public static final int PAY_CODE_HDFK = 4;
        public static final int PAY_CODE_WX = 1;
        public static final int PAY_CODE_ALI = 2;
        public static final int PAY_CODE_YE = 3;
        public static final int PAY_CODE_ABC = 6;
        /**
         * Both maps are keyed by the PAY_CODE constants and filled once in the static block below.
         * A code with no entry gets null from get.
         */
        public static final Map<Integer, String> PAY_MARK = new HashMap<>();
        public static final Map<Integer, String> PAY_TYPE = new HashMap<>();

        static {
            PAY_MARK.put(PAY_CODE_HDFK, "HUODAOPAY");
            PAY_MARK.put(PAY_CODE_WX, "WEIXIN");
            PAY_MARK.put(PAY_CODE_ALI, "ALIPAY");
            PAY_MARK.put(PAY_CODE_YE, "YE");
            PAY_MARK.put(PAY_CODE_ABC, "ABC");
            PAY_TYPE.put(PAY_CODE_HDFK, "APP");
            PAY_TYPE.put(PAY_CODE_WX, "APP");
            PAY_TYPE.put(PAY_CODE_ALI, "APP");
            PAY_TYPE.put(PAY_CODE_YE, "APP");
            // Every code maps to APP except PAY_CODE_ABC, which maps to H5.
            PAY_TYPE.put(PAY_CODE_ABC, "H5");
        }

        /**
         * Only PAY_CODE_HDFK counts as offline; every other code, including unknown ones, returns
         * false.
         */
        public static boolean isOfflinePay(int payCode){
            return payCode == PAY_CODE_HDFK;
        }

    }

}
