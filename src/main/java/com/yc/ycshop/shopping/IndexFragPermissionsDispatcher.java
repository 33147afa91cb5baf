/*
 * Gates IndexFrag.requestLocation behind the fine location permission.
 * requestedLocationWithPermissionCheck calls it right away when the permission is held, and
 * otherwise asks the system using request code 1. IndexFrag must forward its permission result to
 * onRequestPermissionsResult, which calls requestLocation on a grant. A denial calls
 * onLocationForbidden when no rationale should be shown, or onLocationDenied when one should.
 */
package com.yc.ycshop.shopping;

import permissions.dispatcher.PermissionUtils;

/**
 * The permission dispatcher of the IndexFrag class.
 */
final class IndexFragPermissionsDispatcher {
    /**
     * Request code sent with the permission request and matched again when the result arrives.
     */
    private static final int REQUEST_REQUESTEDLOCATION = 1;

    private static final String[] PERMISSION_REQUESTEDLOCATION = { "android.permission.ACCESS_FINE_LOCATION" };

    private IndexFragPermissionsDispatcher() {
    }

    static void requestedLocationWithPermissionCheck(IndexFrag target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTEDLOCATION)) {
            target.requestLocation();
        } else {
            target.requestPermissions(PERMISSION_REQUESTEDLOCATION, REQUEST_REQUESTEDLOCATION);
        }
    }

    static void onRequestPermissionsResult(IndexFrag target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTEDLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestLocation();
                } else {
                    // After a denial, a false rationale flag usually means the user chose not to
                    // be asked again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTEDLOCATION)) {
                        target.onLocationForbidden();
                    } else {
                        target.onLocationDenied();
                    }
                }
                break;
            default:
                break;
        }
    }
}
