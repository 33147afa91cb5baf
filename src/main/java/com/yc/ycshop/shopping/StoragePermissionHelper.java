/*
 * Gates goods sharing on external storage write access. If GoodsDetailFrag's activity holds the
 * permission, sharing runs at once; otherwise the fragment requests it with code 1.
 */
package com.yc.ycshop.shopping;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class StoragePermissionHelper {

    private final static String[] storagePermissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    static void checkStoragePermission(GoodsDetailFrag fragment) {
        if(PermissionUtils.hasSelfPermissions(fragment.getActivity(), storagePermissions)){
            fragment.shareGoods();
        } else {
            fragment.requestPermissions(storagePermissions, 1);
        }
    }

}
