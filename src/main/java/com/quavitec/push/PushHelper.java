package com.quavitec.push;

import cn.jpush.android.api.JPushInterface;

import com.quavitec.bzframeworkpublic.BaseApplication;

public class PushHelper {
    public static void initPush(){
        JPushInterface.init(BaseApplication.getAppContext());
    }

    /**
     * JPush echoes the sequence number back in its result callback, so each alias call can be
     * matched to its outcome.
     */
    public static void setPushAlias(int sequence, String alias) {
        JPushInterface.setAlias(BaseApplication.getAppContext(), sequence, alias);
    }
}
