package com.quavitec.bzframeworkphoto;

import permissions.dispatcher.PermissionUtils;

/**
 * The permission checks of PhotoAlbumListFrag (@RuntimePermissions): the album scan needs
 * READ_EXTERNAL_STORAGE.
 */
final class PhotoAlbumListFragPermissions {
    private static final int REQUEST_SETUPSCREENANDEVENTS = 1;

    private static final String[] PERMISSION_SETUPSCREENANDEVENTS = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private PhotoAlbumListFragPermissions() {
    }

    /**
     * With storage already readable, the scan starts at once. Otherwise the system is asked, and
     * the answer comes back through handleRequestPermissionsResult.
     */
    static void checkPermissions(PhotoAlbumListFrag target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SETUPSCREENANDEVENTS)) {
            target.setupScreenAndEvents();
        } else {
            target.requestPermissions(PERMISSION_SETUPSCREENANDEVENTS, REQUEST_SETUPSCREENANDEVENTS);
        }
    }

    static void handleRequestPermissionsResult(PhotoAlbumListFrag target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SETUPSCREENANDEVENTS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.setupScreenAndEvents();
                } else {
                    // A denial with no rationale to show means "never ask again" was chosen.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SETUPSCREENANDEVENTS)) {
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
