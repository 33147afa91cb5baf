/*
 * Gates two IndexFrag actions behind Android runtime permissions: placing a phone call (request
 * code 2) and requesting location (request code 3). Each entry point runs the action at once when
 * the permission is already held, or otherwise asks the fragment to request it. The fragment must
 * forward its permission result to handlePermissionResult, which runs the action on grant. On
 * refusal it calls the "forbidden" callback when no rationale may be shown, meaning the user chose
 * not to be asked again, and the "denied" callback otherwise. Only the phone call stores state
 * between the request and the result, because it has to remember the number.
 */
package com.yc.ycshop.shopping;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ShoppingPermissionHelper {

    private static final String[] callPermissions = new String[]{"android.permission.CALL_PHONE"};
    private static final String[] locationPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

    // call request waiting for the permission result
    private static GrantableRequest pendingRequest;

    static void callPhone(IndexFrag target, String phone) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), callPermissions)) {
            target.callPhone(phone);
        } else {
            pendingRequest = new PendingCallRequest(target, phone);
            target.requestPermissions(callPermissions, 2);
        }
    }

    private static final class PendingCallRequest implements GrantableRequest {
        /**
         * Held weakly so a pending request does not keep a destroyed fragment in memory; every
         * method does nothing once it has been collected.
         */
        private final WeakReference<IndexFrag> fragmentRef;
        private final String phone;
        private PendingCallRequest(IndexFrag frag, String args) {
            this.fragmentRef = new WeakReference<>(frag);
            this.phone = args;
        }
        @Override
        public void proceed() {
            IndexFrag frag = fragmentRef.get();
            if (frag == null) {
                return;
            }
            // Asks for the permission again with the same request code, so the answer comes back
            // through handlePermissionResult.
            frag.requestPermissions(callPermissions, 2);
        }

        @Override
        public void cancel() {
            IndexFrag frag = fragmentRef.get();
            if (frag == null) {
                return;
            }
            frag.onCallPhoneDenied();
        }
        @Override
        public void grant() {
            IndexFrag frag = fragmentRef.get();
            if (frag == null) {
                return;
            }
            frag.callPhone(phone);
        }

    }

    static void requestLocation(IndexFrag target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), locationPermissions)) {
            target.requestLocation();
        } else {
            target.requestPermissions(locationPermissions, 3);
        }
    }

    static void handlePermissionResult(IndexFrag target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingRequest != null)
                        pendingRequest.grant();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, callPermissions)) {
                    target.onCallPhoneForbidden();
                } else {
                    target.onCallPhoneDenied();
                }
                // Cleared on every outcome, so a later result cannot place a call for an old
                // number.
                pendingRequest = null;
                break;
            case 3:
                // Location stores no pending request; on grant it calls requestLocation on the
                // fragment passed in with the result.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestLocation();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, locationPermissions)) {
                    target.onLocationForbidden();
                } else {
                    target.onLocationDenied();
                }
                break;
            default:
                break;
        }
    }

}
