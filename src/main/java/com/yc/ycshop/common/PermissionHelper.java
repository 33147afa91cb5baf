/*
 * Checks and requests fine location for a LocationActivity and maps the outcome onto its granted,
 * denied and never-ask handlers. Request code 0 is used both when asking and when matching the
 * result.
 */
package com.yc.ycshop.common;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class PermissionHelper {
    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

    static void checkLocationPermission(LocationActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity.getActivity(), LOCATION_PERMISSIONS)) {
            activity.onLocationPermissionGranted();
        } else {
            // Fragment.requestPermissions delivers the answer to the fragment's
            // onRequestPermissionsResult, which passes it to handlePermissionResult.
            activity.requestPermissions(LOCATION_PERMISSIONS, 0);
        }
    }

    static void handlePermissionResult(LocationActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Any request code other than 0 is ignored. A refusal counts as never-ask when no
                // rationale should be shown, and as a plain denial otherwise.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // permission获得的逻辑
                    activity.onLocationPermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, LOCATION_PERMISSIONS)) {
                    // 拒绝之后的不再提示的逻辑
                    activity.onLocationPermissionForbidden();
                } else {
                    // permission被拒绝逻辑
                    activity.onLocationPermissionDenied();
                }
        }
    }
}
