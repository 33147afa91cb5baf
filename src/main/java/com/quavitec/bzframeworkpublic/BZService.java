/*
 * Static helpers that start system screens (dialer, SMS composer, file viewer, camera), read
 * values from the app's manifest meta-data, and wrap runtime-permission checks and requests that
 * apply only on API 23 and above. Many public methods are aliases that delegate to one
 * implementation, for example callPhone, dial and dialPhone to callDial. The camera path checks
 * the camera and storage permissions first, then builds a capture intent whose output URI form
 * depends on the API level. getExplicitIntent turns an implicit service intent into an explicit
 * one.
 */
package com.quavitec.bzframeworkpublic;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

public class BZService {
    /**
     * Request code passed to startActivityForResult by launchCamera; callers compare it in
     * onActivityResult.
     */
    public static final int TAKE_PICTURE = 18;

    public static final int REQUEST_OVERLAY_PERMISSION = 8888;

    /**
     * 获取系统服务
     */
    public static Object getSystemService(Context context, String serviceName) {
        return context.getSystemService(serviceName);
    }

    /**
     * 打电话
     */
    public static void callDial(Context context, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        context.startActivity(intent);
    }

    /**
     * 发送短信
     */
    public static void sendSMS(Context context, String phone) {
        Uri uri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // An empty "sms_body" extra opens the composer with no text for the given number.
        intent.putExtra("sms_body", "");
        context.startActivity(intent);
    }

    /**
     * 打开文件
     */
    public static void openFile(Context context, File file) {
        // A null file is ignored; otherwise the viewer is started as a new task.
        if (null == file) return;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        // The MIME type is the Android package-archive type, so the file is offered to the package
        // installer, which is how installApk uses this method.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 获取应用meta-data中string
     */
    public static String getStringMateData(Context context, String key) {
        // Missing and empty values both come back as "", never null.
        ApplicationInfo ai = getApplicationMetaData(context);
        if (null != ai) {
            String mateData = ai.metaData.getString(key);
            return TextUtils.isEmpty(mateData) ? "" : mateData;
        }
        return "";
    }

    public static String getMetaData(Context context, String key) {
        return getStringMateData(context, key);
    }

    public static String getMetaString(Context context, String key) {
        return getStringMateData(context, key);
    }

    /**
     * meta-data的值（任意类型）转为文本，没有时为null
     */
    public static String getMetaValue(Context context, String key) {
        // Any stored type is turned into text, for example an int 5 becomes "5"; an absent key or
        // missing meta-data gives null.
        ApplicationInfo ai = getApplicationMetaData(context);
        if (null == ai || null == ai.metaData) return null;
        Object value = ai.metaData.get(key);
        return null == value ? null : String.valueOf(value);
    }

    public static void callPhone(Context context, String phone) {
        callDial(context, phone);
    }

    public static void dial(Context context, String phone) {
        callDial(context, phone);
    }

    public static void dialPhone(Context context, String phone) {
        callDial(context, phone);
    }

    public static boolean hasPermission(Context context, String permission) {
        return checkSelfHasPermissionIfNeed(context, permission);
    }

    public static void installApk(Context context, File file) {
        openFile(context, file);
    }

    public static void takePhoto(Fragment frag, String filePath) {
        takePictureOnFragment(frag, filePath);
    }

    /**
     * 获取应用meta-data中int
     */
    public static int getIntMateData(Context context, String key) {
        ApplicationInfo ai = getApplicationMetaData(context);
        if (null != ai) {
            // A missing key gives 0.
            return ai.metaData.getInt(key, 0);
        }
        return 0;
    }

    /**
     * 获取应用meta-data中boolean
     */
    public static boolean getBooleanMateData(Context context, String key) {
        ApplicationInfo ai = getApplicationMetaData(context);
        // Missing application info or a missing key gives false.
        return null != ai && ai.metaData.getBoolean(key, false);
    }

    /**
     * 获取应用meta-data
     */
    public static ApplicationInfo getApplicationMetaData(Context context) {
        // When the package lookup fails the stack trace is printed and null is returned, which the
        // meta-data readers turn into their defaults.
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ai;
    }

    /**
     * 当前版本API大于等于23时才需要检查手机权限
     */
    public static boolean checkSelfHasPermissionIfNeed(Context context, String permission) {
        // Below API 23 permissions are granted at install time, so this returns true there without
        // checking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissionsIfNeedOnFrag(Fragment frag, String[] permissions, int requestCode) {
        // Below API 23 no request is sent, so onRequestPermissionsResult is not called back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            frag.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissionsIfNeedOnAct(Activity act, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            act.requestPermissions(permissions, requestCode);
    }

    /**
     * 跳转照相机
     */
    public static void takePictureOnActivity(Activity act, String filePath) {
        // When a permission is missing this only shows a toast; it does not request the permission
        // and does not open the camera.
        if (checkCameraPermissions(act)) {
            launchCamera(act, filePath);
        }
    }

    /**
     * 跳转照相机
     */
    public static void takePictureOnFragment(Fragment frag, String filePath) {
        if (checkCameraPermissions(frag.getContext())) {
            launchCamera(frag, filePath);
        }
    }

    /**
     * Camera is checked before storage, so only the first missing permission is reported.
     */
    private static boolean checkCameraPermissions(Context context) {
        if (!checkSelfHasPermissionIfNeed(context, "android.permission.CAMERA")) {
            BZToast.showShort("请开启照相机权限!");
            return false;
        }
        if (!checkSelfHasPermissionIfNeed(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            BZToast.showShort("请开启内存卡权限!");
            return false;
        }
        return true;
    }

    private static void launchCamera(Object sourceObj, String filePath) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Below API 24 the output is a plain file URI; from 24 on, a MediaStore row with DATA set
        // to filePath is inserted and its content URI passed instead. The insert uses the
        // BZApplication instance, so it relies on that instance having been set in onCreate.
        if (Build.VERSION.SDK_INT < 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
        } else {
            Uri imageUri;
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, filePath);
            imageUri = BZApplication.getAppInstance().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // A source that is neither an Activity nor a support Fragment launches nothing.
        if (sourceObj instanceof Activity) {
            Activity sourceAct = (Activity) sourceObj;
            sourceAct.startActivityForResult(intent, TAKE_PICTURE);
        } else if (sourceObj instanceof Fragment) {
            Fragment sourceFrag = (Fragment) sourceObj;
            sourceFrag.startActivityForResult(intent, TAKE_PICTURE);
        }
    }

    /**
     * 得到显示指定的intent，用来启动Service服务端
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        // Android 5.0 and later refuse to bind a service with an implicit intent, so the first
        // matching service is made the explicit component on a copy of the intent.
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentServices(implicitIntent, 0);
        //不崩溃
        if (BZUtils.isCollectionEmpty(resolveInfos)) {
            // No matching service returns null instead of throwing.
            return null;
        }
        ResolveInfo serviceInfo = resolveInfos.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        Intent explicit = new Intent(implicitIntent);
        explicit.setComponent(component);
        return explicit;
    }
}
