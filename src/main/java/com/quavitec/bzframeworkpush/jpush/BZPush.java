/*
 * Thin wrapper over JPushInterface that supplies the BZApplication instance as the context for
 * push initialization and alias registration.
 */
package com.quavitec.bzframeworkpush.jpush;

import cn.jpush.android.api.JPushInterface;

import com.quavitec.bzframeworkpublic.BZApplication;

/**
 * 消息推送简单封装
 */
public class BZPush {
    /**
     * 初始化推送
     */
    public static void init() {
        JPushInterface.init(BZApplication.getAppInstance());
    }

    /**
     * 设置别名
     */
    public static void setAlias(int sequence, String alias) {
        JPushInterface.setAlias(BZApplication.getAppInstance(), sequence, alias);
    }
}
