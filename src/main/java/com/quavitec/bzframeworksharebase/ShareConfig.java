package com.quavitec.bzframeworksharebase;

import com.quavitec.bzframeworkfoundation.ObjectConverter;
import com.quavitec.bzframeworkpublic.BaseApplication;
import com.quavitec.bzframeworkpublic.MetaDataUtil;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;

public class ShareConfig extends PlatformConfig {

    /**
     * Call once after BaseApplication exists. Keys come from manifest meta-data; a missing QQ app
     * id becomes an empty string rather than null.
     */
    public static void init(){
        QueuedWork.isUseThreadPool = false;
        BaseApplication app = BaseApplication.getInstance();
        UMShareAPI.get(app);
        setQQZone(ObjectConverter.nullToEmpty(MetaDataUtil.getMetaValue(app,"BZ_SHARE_QQ_APP_ID")),MetaDataUtil.getMetaString(app,"BZ_SHARE_QQ_APP_KEY"));
        setWeixin(MetaDataUtil.getMetaString(app,"BZ_SHARE_WECHAT_APP_ID"),MetaDataUtil.getMetaString(app,"BZ_SHARE_WECHAT_APP_SECRET"));

    }
}
