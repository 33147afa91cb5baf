/*
 * Runs the storage-permission check for OwnFragment's update download and share actions. Each
 * entry point calls the fragment's action at once when the permission is held. Otherwise it stores
 * a pending request in a static field and asks with code 4 (download) or 5 (share). OwnFragment
 * forwards the result to onPermissionsResult, which grants the pending request or reports denial,
 * then clears that field. Pending requests hold the fragment weakly and do nothing once it is
 * gone.
 */
package com.yc.ycshop.own;

import android.Manifest;

import java.lang.ref.WeakReference;
import java.util.Map;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class OwnPermissionHelper {

    /**
     * Both arrays hold the same single permission but are kept apart per action, and each is
     * reused when the request is repeated.
     */
    private static final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final String[] sharePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Static, so shared by every fragment instance. A second call made before the result arrives
     * replaces the first pending request.
     */
    private static GrantableRequest pendingDownloadRequest;

    private static GrantableRequest pendingShareRequest;

    static void shareWithPermissionCheck(OwnFragment fragment, Map<String, Object> shareInfo) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), sharePermissions))
            fragment.shareOnPlatforms(shareInfo);
        else {
            pendingShareRequest = new SharePermissionRequest(fragment, shareInfo);
            fragment.requestPermissions(sharePermissions, 5);
        }
    }

    static void downloadWithPermissionCheck(OwnFragment fragment, String apkUrl) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), storagePermissions))
            fragment.downloadApk(apkUrl);
        else {
            pendingDownloadRequest = new DownloadApkRequest(fragment, apkUrl);
            fragment.requestPermissions(storagePermissions, 4);
        }
    }

    /**
     * A denial for which shouldShowRequestPermissionRationale is false goes to the never-ask-again
     * handler, and any other denial to the plain one. The pending field is cleared in every
     * outcome so an old request cannot fire on a later result; unknown codes are ignored.
     */
    static void onPermissionsResult(OwnFragment fragment, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 5:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingShareRequest != null)
                        pendingShareRequest.grant();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, sharePermissions)) {
                        fragment.onStoragePermissionNeverAsk();
                    } else {
                        fragment.onStoragePermissionDenied();
                    }
                }
                pendingShareRequest = null;
                break;
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingDownloadRequest != null)
                        pendingDownloadRequest.grant();
                } else {

                    if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, storagePermissions)) {

                        fragment.onStoragePermissionNeverAsk();
                    } else {

                        fragment.onStoragePermissionDenied();
                    }
                }
                pendingDownloadRequest = null;
                break;
            default:
                break;
        }
    }

    private static final class SharePermissionRequest implements GrantableRequest {
        /**
         * Weak reference, so a request left in the static field does not keep the fragment from
         * being collected.
         */
        private final WeakReference<OwnFragment> fragmentRef;
        private final Map<String, Object> shareParams;

        private SharePermissionRequest(OwnFragment fragment, Map<String, Object> params) {
            this.fragmentRef = new WeakReference<OwnFragment>(fragment);
            shareParams = params;
        }

        @Override
        public void proceed() {
            // Every callback returns quietly when the fragment has already been collected.
            OwnFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Asks again with the same code 5, so the answer returns through onPermissionsResult.
            fragment.requestPermissions(OwnPermissionHelper.sharePermissions, 5);
        }

        @Override
        public void cancel() {
            OwnFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.onStoragePermissionDenied();
        }

        @Override
        public void grant() {
            OwnFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.shareOnPlatforms(shareParams);
        }
    }

    /**
     * Same shape as the share request, but it carries the APK URL and uses code 4.
     */
    private static final class DownloadApkRequest implements GrantableRequest {
        private final WeakReference<OwnFragment> fragmentRef;
        private final String apkUrl;

        private DownloadApkRequest(OwnFragment fragment, String apkUrl) {
            this.fragmentRef = new WeakReference<OwnFragment>(fragment);
            this.apkUrl = apkUrl;
        }

        @Override
        public void proceed() {
            OwnFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.requestPermissions(OwnPermissionHelper.storagePermissions, 4);
        }

        @Override
        public void cancel() {
            OwnFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.onStoragePermissionDenied();
        }

        @Override
        public void grant() {
            OwnFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.downloadApk(apkUrl);
        }
    }
}
