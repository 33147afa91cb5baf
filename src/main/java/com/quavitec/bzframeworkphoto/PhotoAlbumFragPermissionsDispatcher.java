package com.quavitec.bzframeworkphoto;

import permissions.dispatcher.PermissionUtils;

/**
 * The permission dispatcher of the PhotoAlbumFrag class (@RuntimePermissions).
 */
final class PhotoAlbumFragPermissionsDispatcher {
    private static final int REQUEST_RUN2 = 0;

    private static final String[] PERMISSION_RUN2 = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private PhotoAlbumFragPermissionsDispatcher() {
    }

    /**
     * With storage already readable, run2 scans at once. Otherwise the system is asked, and the
     * answer comes back through onRequestPermissionsResult.
     */
    static void run2WithPermissionCheck(PhotoAlbumFrag target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_RUN2)) {
            target.run2();
        } else {
            target.requestPermissions(PERMISSION_RUN2, REQUEST_RUN2);
        }
    }

    static void onRequestPermissionsResult(PhotoAlbumFrag target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_RUN2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.run2();
                } else {
                    // A denial with no rationale to show means "never ask again" was chosen.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_RUN2)) {
                        target.applySystemBar();
                    } else {
                        target.removeFlexibleBarIfHidden();
                    }
                }
                break;
            default:
                break;
        }
    }
}
