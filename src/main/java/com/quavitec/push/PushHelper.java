/*
 * Starts the JPush SDK and sets the device alias, both with the application context taken from
 * BZApplication.
 */
package com.quavitec.push;

import cn.jpush.android.api.JPushInterface;

import com.quavitec.bzframeworkpublic.BZApplication;

public class PushHelper {
    public static void initPush(){
        JPushInterface.init(BZApplication.getAppContext());
    }

    public static void setPushAlias(int sequence, String alias) {
        JPushInterface.setAlias(BZApplication.getAppContext(), sequence, alias);
    }
}
