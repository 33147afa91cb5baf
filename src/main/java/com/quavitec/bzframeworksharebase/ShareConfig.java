/*
 * Configures the share SDK from the running BZApplication. It turns off QueuedWork's thread pool,
 * creates the UMShareAPI instance for the application, then registers the QQ and WeChat
 * credentials read as meta values through BZService.
 */
package com.quavitec.bzframeworksharebase;

import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.quavitec.bzframeworkpublic.BZService;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;

public class ShareConfig extends PlatformConfig {

    public static void init(){
        QueuedWork.isUseThreadPool = false;
        BZApplication app = BZApplication.getInstance();
        UMShareAPI.get(app);
        // The QQ app id passes through BZValue.nullToEmpty, so a missing value reaches setQQZone
        // as an empty string.
        setQQZone(BZValue.nullToEmpty(BZService.getMetaValue(app,"BZ_SHARE_QQ_APP_ID")),BZService.getMetaString(app,"BZ_SHARE_QQ_APP_KEY"));
        setWeixin(BZService.getMetaString(app,"BZ_SHARE_WECHAT_APP_ID"),BZService.getMetaString(app,"BZ_SHARE_WECHAT_APP_SECRET"));

    }
}
