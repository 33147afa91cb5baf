/*
 * Adds location fetching to a network fragment. When events are set up, it asks for fine location
 * permission through BaseLocationFragPermissionsDispatcher. Once the permission is held, it
 * registers itself with the application's shared location helper and requests a fix. Each fix
 * received is copied into the protected province, city, district and coordinate fields, which
 * subclasses read. onDestroy unregisters the listener so the shared helper stops calling back into
 * a destroyed fragment.
 */
package com.yc.ycshop.common;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.quavitec.bzframeworklocation.gad.BZLocationHelper;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.yc.ycshop.Application;
import com.yc.ycshop.R;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation pairs with BaseLocationFragPermissionsDispatcher, whose static methods call the
 * package-private annotated methods below, so renaming those methods means changing the dispatcher
 * as well.
 */
@RuntimePermissions
public abstract class BaseLocationFrag extends BaseNetFragment implements BZLocationHelper.OnReceiveLocationListener {

    ///省名
    protected String mProvinceName = "";
    protected String mCityName = "";
    protected String mAreaName = "";
    //经纬度
    protected double mLongitude;
    protected double mLatitude;

    @Override
    protected void initEvent(Bundle state) {
        super.initEvent(state);
        //检查并获取定位权限
        BaseLocationFragPermissionsDispatcher.requestedLocationWithPermissionCheck(this);
    }

    /**
     * Runs only once the permission is held, either straight from the check or after the user
     * grants the request.
     */
    @NeedsPermission("android.permission.ACCESS_FINE_LOCATION")
    void requestedLocation() {
        //刷新定位数据
        freshLocation();
    }

    @OnPermissionDenied("android.permission.ACCESS_FINE_LOCATION")
    void onLocationDenied() {
        //定位权限被拒绝回调
        toast(getString(R.string.BZText_format_permission_denied,"定位"));
    }

    @OnNeverAskAgain("android.permission.ACCESS_FINE_LOCATION")
    void onLocationNeverAskAgain() {
        //定位权限被禁止并不再询问回调
        toast(getString(R.string.BZText_format_permission_forbidden,"定位"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is required: without it a granted request would never reach
        // requestedLocation and no callback would run.
        BaseLocationFragPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 刷新定位数据
     */
    public void freshLocation() {
        Application app = (Application) BZApplication.getAppInstance();
        // The listener is added before the request so that the reply is delivered to this
        // fragment.
        app.getLocation().addLocationListener(this).requestLocation();
    }

    @Override
    public void onDestroy() {
        Application app = (Application) BZApplication.getAppInstance();
        app.getLocation().removeLocationListener(this);
        super.onDestroy();
    }

    @Override
    public void onReceiveLocation(AMapLocation location) {
        // All five fields are overwritten on every fix. Before the first fix the names stay empty
        // strings and the coordinates stay 0.0.
        mProvinceName = location.getProvince();
        mCityName = location.getCity();
        mAreaName = location.getDistrict();
        mLongitude = location.getLongitude();
        mLatitude = location.getLatitude();
    }
}
