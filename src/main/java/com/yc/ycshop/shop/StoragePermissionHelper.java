/*
 * Gates the shop-sharing action behind the write-external-storage permission for
 * ShopIndexFragment. requestStoragePermission runs shareShop at once if the permission is held, or
 * otherwise asks for it under request code 6. The fragment has to pass its permission result to
 * handlePermissionResult. That method ignores other request codes and routes the outcome to
 * shareShop or one of the two denial callbacks.
 */
package com.yc.ycshop.shop;

import permissions.dispatcher.PermissionUtils;

/**
 * <pre>
 * 存储权限请求帮助类。
 * </pre>
 */
final class StoragePermissionHelper {
    // 请求存储权限的固定code
    private static final int REQUEST_WRITE_STORAGE = 6;
    // 存储权限
    private static final String[] storagePermissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     *  请求权限。再收到权限返回结果前先检查权限，避免重复申请
     */
    static void requestStoragePermission(ShopIndexFragment shopIndexFragment) {
        // 判断权限是否已经申请
        if (PermissionUtils.hasSelfPermissions(shopIndexFragment.getActivity(),
                storagePermissions)) {
            // 权限已经申请，直接走下面的逻辑
            shopIndexFragment.shareShop();
            // Returning here means the system dialog is not shown when the permission is already
            // granted.
            return;
        }

        // 进行权限申请，请求状态码为 REQUEST_WRITE_STORAGE，结果在 onRequestPermissionsResult() 方法回调
        shopIndexFragment.requestPermissions(storagePermissions, REQUEST_WRITE_STORAGE);
    }


    /**
     * 权限是否申请成功的处理方法
     */
    static void handlePermissionResult(ShopIndexFragment shopIndexFragment, int requestCode,
                                       int[] grantResults) {
        // Results for other request codes are ignored, so the fragment can pass every permission
        // result through this method.
        if (requestCode != REQUEST_WRITE_STORAGE)  {
            return;
        }

        // shareShop runs only when every requested permission came back granted.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            // 判断授权的数组是否能满足条件（长度大于 0，所有的权限都授权）
            shopIndexFragment.shareShop();
        } else {
            // 1. 只要有一个权限被拒绝，就会走到这里
            // 2. 如果用户选中了拒绝并且不再提示，shouldShow 就为 false，进入 onWriteStorageNeverAskAgain 方法
            // 3. 如果 shouldShow 为 true，进入 onWriteStorageDenied 方法
            if (!PermissionUtils.shouldShowRequestPermissionRationale(shopIndexFragment, storagePermissions)) {
                // 勾选禁止后不再询问
                shopIndexFragment.onWriteStorageNeverAskAgain();
            } else {
                // 权限拒绝之后的回调
                shopIndexFragment.onWriteStorageDenied();
            }
        }
    }
}
