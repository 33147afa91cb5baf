/*
 * Bridges runtime permission handling for BaseLocationFrag. requestedLocationWithPermissionCheck
 * calls the location method at once if fine location is already held, and otherwise asks the
 * system using request code 0. onRequestPermissionsResult matches that code and calls
 * requestedLocation on a grant. On refusal it picks the never-ask-again callback when no rationale
 * would be shown, and the plain denial callback otherwise.
 */
package com.yc.ycshop.common;

import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ALL")
final class BaseLocationFragPermissionsDispatcher {
	private static final String[] PERMISSION_REQUESTEDLOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

	private static final int REQUEST_REQUESTEDLOCATION = 0;

	private BaseLocationFragPermissionsDispatcher() {
	}

	static void requestedLocationWithPermissionCheck(BaseLocationFrag target) {
		if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTEDLOCATION)) {
			target.requestedLocation();
		} else {
			target.requestPermissions(PERMISSION_REQUESTEDLOCATION, REQUEST_REQUESTEDLOCATION);
		}
	}

	static void onRequestPermissionsResult(BaseLocationFrag target, int requestCode, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_REQUESTEDLOCATION:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.requestedLocation();
				} else {
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTEDLOCATION)) {
						target.onLocationNeverAskAgain();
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
