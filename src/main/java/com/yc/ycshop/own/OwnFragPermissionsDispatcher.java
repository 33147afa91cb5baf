/*
 * Runs two storage-dependent actions on an OwnFrag only once WRITE_EXTERNAL_STORAGE is held,
 * asking the user first when it is not. Each entry point either calls the fragment at once or
 * stores a pending request in a static field and asks with its own request code (3 for
 * requestedStorage, 2 for requestedDownloadStorage). The fragment must pass its permission result
 * to onRequestPermissionsResult with the same code. That method grants the pending request or
 * reports a denial, then clears the field.
 */
package com.yc.ycshop.own;

import java.lang.ref.WeakReference;
import java.util.Map;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class OwnFragPermissionsDispatcher {
    private static final int REQUEST_REQUESTEDDOWNLOADSTORAGE = 2;
    /**
     * Static, so it holds one pending download per process: a second call before the result
     * arrives replaces the first, and only the latest file is downloaded.
     */
    private static GrantableRequest PENDING_REQUESTEDDOWNLOADSTORAGE;
    private static final String[] PERMISSION_REQUESTEDDOWNLOADSTORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_REQUESTEDSTORAGE = 3;
    private static GrantableRequest PENDING_REQUESTEDSTORAGE;
    private static final String[] PERMISSION_REQUESTEDSTORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    private OwnFragPermissionsDispatcher() {
    }

    /**
     * Permission held: requestedStorage runs synchronously. Otherwise the map is kept in the
     * pending request and only reaches the fragment after the user grants.
     */
    static void requestedStorageWithPermissionCheck(OwnFrag target, Map<String, Object> parma) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTEDSTORAGE)) {
            target.requestedStorage(parma);
        } else {
            PENDING_REQUESTEDSTORAGE = new OwnFragRequestedStoragePermissionRequest(target, parma);
            target.requestPermissions(PERMISSION_REQUESTEDSTORAGE, 3);
        }

    }

    /**
     * Same flow as requestedStorageWithPermissionCheck, but it carries a file string and uses
     * request code 2.
     */
    static void requestedDownloadStorageWithPermissionCheck(OwnFrag target, String file) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTEDDOWNLOADSTORAGE)) {
            target.requestedDownloadStorage(file);
        } else {
            PENDING_REQUESTEDDOWNLOADSTORAGE = new OwnFragRequestedDownloadStoragePermissionRequest(target, file);
            target.requestPermissions(PERMISSION_REQUESTEDDOWNLOADSTORAGE, 2);
        }

    }

    /**
     * Only codes 2 and 3 are handled; any other code leaves both pending fields untouched.
     */
    static void onRequestPermissionsResult(OwnFrag target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_REQUESTEDDOWNLOADSTORAGE != null) {
                        PENDING_REQUESTEDDOWNLOADSTORAGE.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTEDDOWNLOADSTORAGE)) {
                    target.onStorageNeverAskAgain();
                } else {
                    target.onStorageDenied();
                }

                // Cleared on every outcome, so a later result cannot replay an old request.
                PENDING_REQUESTEDDOWNLOADSTORAGE = null;
                break;
            case 3:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_REQUESTEDSTORAGE != null) {
                        PENDING_REQUESTEDSTORAGE.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTEDSTORAGE)) {
                    target.onStorageNeverAskAgain();
                } else {
                    target.onStorageDenied();
                }

                PENDING_REQUESTEDSTORAGE = null;
        }

    }

    /**
     * Holds the fragment weakly so a pending request does not keep a destroyed fragment alive.
     * Every callback does nothing if the fragment has been collected.
     */
    private static final class OwnFragRequestedStoragePermissionRequest implements GrantableRequest {
        private final WeakReference<OwnFrag> weakTarget;
        private final Map<String, Object> parme;

        private OwnFragRequestedStoragePermissionRequest(OwnFrag target, Map<String, Object> param) {
            this.weakTarget = new WeakReference<>(target);
            this.parme = param;
        }

        /**
         * Asks again with code 3, so the answer comes back through the case-3 branch.
         */
        public void proceed() {
            OwnFrag target = (OwnFrag) this.weakTarget.get();
            if (target != null) {
                target.requestPermissions(OwnFragPermissionsDispatcher.PERMISSION_REQUESTEDSTORAGE, 3);
            }
        }

        public void cancel() {
            OwnFrag target = (OwnFrag) this.weakTarget.get();
            if (target != null) {
                target.onStorageDenied();
            }
        }

        public void grant() {
            OwnFrag target = (OwnFrag) this.weakTarget.get();
            if (target != null) {
                target.requestedStorage(this.parme);
            }
        }
    }

    /**
     * Download counterpart of the storage request. It keeps the file string and reuses code 2 when
     * proceed asks again.
     */
    private static final class OwnFragRequestedDownloadStoragePermissionRequest implements GrantableRequest {
        private final WeakReference<OwnFrag> weakTarget;
        private final String url ;

        private OwnFragRequestedDownloadStoragePermissionRequest(OwnFrag target, String url) {
            this.weakTarget = new WeakReference<>(target);
            this.url = url;
        }

        public void proceed() {
            OwnFrag target = (OwnFrag) this.weakTarget.get();
            if (target != null) {
                target.requestPermissions(OwnFragPermissionsDispatcher.PERMISSION_REQUESTEDDOWNLOADSTORAGE, 2);
            }
        }

        public void cancel() {
            OwnFrag target = (OwnFrag) this.weakTarget.get();
            if (target != null) {
                target.onStorageDenied();
            }
        }

        /**
         * Runs the download for the stored file only if the fragment still exists.
         */
        public void grant() {
            OwnFrag target = (OwnFrag) this.weakTarget.get();
            if (target != null) {
                target.requestedDownloadStorage(this.url);
            }
        }
    }
}
