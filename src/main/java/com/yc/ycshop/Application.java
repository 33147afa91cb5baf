/*
 * Application subclass whose initComponents sets up shared services in a fixed order: it fills the
 * ApiUrls endpoints from metadata, registers LoginActivity with UIConfig, starts TCAgent
 * statistics outside debug builds, then sets up image loading, sharing, location, push and compat
 * pull-to-refresh. attachBaseContext installs MultiDex. The getters return the location manager, a
 * location helper for older screens and the dialog class.
 */
package com.yc.ycshop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.multidex.MultiDex;
import android.support.v4.content.res.ResourcesCompat;

import com.velmevia.yxgongying.R;
import com.tendcloud.tenddata.TCAgent;
import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkcomponent.listview.CompatPtrFrame;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworklocation.gad.BZLocationHelper;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworksharebase.ShareConfig;
import com.quavitec.bzframeworkui.UIConfig;
import com.quavitec.location.LocationManager;
import com.quavitec.push.PushHelper;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.loginAndRegister.LoginActivity;

public final class Application extends BZApplication {

    private LocationManager component;

    @Override
    protected void initComponents() {
       // The endpoints are the first thing this method sets, each read from the metadata entry
       // with the given key, so the component setup below already sees them filled.
       ApiUrls.rootUrl = BZService.getMetaData(this,"root_url1");
        ApiUrls.apiUrl = BZService.getMetaData(this,"cloud");
        ApiUrls.baseInfoUrl = BZService.getMetaData(this,"cloud_base");

        ApiUrls.userUrl = BZService.getMetaData(this,"cloud1");

        ApiUrls.serviceUrl = BZService.getMetaData(this,"mobile");

        UIConfig.setLoginActivity(LoginActivity.class);
        //如果是正式版打开统计
        if (!BZApplication.isDebug()) {
            // The app and channel IDs also come from metadata. Uncaught-exception reporting is
            // turned on, so release-build crashes are reported to TCAgent.
            TCAgent.init(this, BZService.getMetaData(BZApplication.getAppContext(), "TD_APP_ID"), BZService.getMetaData(BZApplication.getAppContext(), "TD_CHANNEL_ID"));
            TCAgent.setReportUncaughtExceptions(true);
        }

        //初始化BZImageLoader组件
        BZImageLoader.Options options = new BZImageLoader.Options();
        // One launcher drawable serves as both the placeholder and the error image for every load.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_launcher, getTheme());
        options.setPlaceholder(drawable);
        options.setErrorImage(drawable);
        BZImageLoader.getInstance().init(options);

        //分享组件
        ShareConfig.init();

        //定位
        component = LocationManager.getInstance();

        //推送
        PushHelper.initPush();

        CompatPtrFrame.enableCompatMode();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs right after super.attachBaseContext so that classes in secondary
        // dex files can be loaded on devices without native multidex support.
        MultiDex.install(base);
    }

    public LocationManager getComponent() {
        return component;
    }

    /**
     * The older screens' location helper (BaseLocationFrag, AddressLocationFrag, SelectCityFrag, LocationHelp).
     */
    public BZLocationHelper getLocation() {
        // Returns whatever BZLocationHelper.init() gives on each call; this class keeps no
        // reference to it.
        return BZLocationHelper.init();
    }

    @Override
    public Class getDialogClass() {
        return BaseDialog.class;
    }
}
