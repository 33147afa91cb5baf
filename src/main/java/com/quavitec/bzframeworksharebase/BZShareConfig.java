/*
 * Configures social sharing. init turns off the share library's queued-work thread pool and
 * initializes UMShareAPI with the application. It then reads the QQ and WeChat ids and keys from
 * the app's meta-data and registers them through the PlatformConfig setters that this class
 * inherits.
 */
package com.quavitec.bzframeworksharebase;

import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.quavitec.bzframeworkpublic.BZService;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;

/**
 * 分享配置信息
 */
public class BZShareConfig extends PlatformConfig {

    public static void init() {
        QueuedWork.isUseThreadPool = false;
        BZApplication app = BZApplication.getAppInstance();
        UMShareAPI.get(app);
        //QQ、微信 分享配置
        setQQZone(BZValue.stringValue(BZService.getIntMateData(app, "BZ_SHARE_QQ_APP_ID")),
                BZService.getStringMateData(app, "BZ_SHARE_QQ_APP_KEY"));
        setWeixin(BZService.getStringMateData(app, "BZ_SHARE_WECHAT_APP_ID"),
                BZService.getStringMateData(app, "BZ_SHARE_WECHAT_APP_SECRET"));
    }
}
