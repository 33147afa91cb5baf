/*
 * Request-fragment base that asks for fine location permission when its view is created. Once the
 * permission is granted, it registers with the application component's location service and starts
 * locating. Each location callback overwrites the protected province, city, district and
 * coordinate fields for subclasses to read. The listener is removed in onDestroy. PermissionHelper
 * routes the permission results to the annotated handlers below.
 */
package com.yc.ycshop.common;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.quavitec.location.LocationManager;
import com.yc.ycshop.Application;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public abstract class LocationActivity extends DialogBaseActivity implements LocationManager.LocationCallback {
    protected double longitude;
    protected double latitude;
    protected String province = "";
    protected String city = "";
    protected String district = "";

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Either starts locating at once, if the permission is already held, or sends request code
        // 0. The answer to that request comes back through onRequestPermissionsResult.
        PermissionHelper.checkLocationPermission(this);
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    void onLocationPermissionGranted() {
        startLocation();
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void onLocationPermissionDenied() {
        // Shows the denied text with "定位" as the permission name.
        showMessage(getString(R.string.BZText_format_permission_denied, "定位"));
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    void onLocationPermissionForbidden() {
        showMessage(getString(R.string.BZText_format_permission_forbidden, "定位"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded after the parent's own handling.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    public void startLocation() {
        ((Application) BZApplication.getAppInstance()).getComponent().addListener(this).startLocation();
    }

    @Override
    public void onDestroy() {
        ((Application) BZApplication.getAppInstance())
                .getComponent().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onLocation(AMapLocation aMapLocation) {
        // Only the latest fix is kept; each callback replaces all five fields.
        province = aMapLocation.getProvince();
        city = aMapLocation.getCity();
        district = aMapLocation.getDistrict();
        longitude = aMapLocation.getLongitude();
        latitude = aMapLocation.getLatitude();
    }
}
