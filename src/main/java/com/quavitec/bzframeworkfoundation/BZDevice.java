/*
 * Returns a device id: ANDROID_ID when the system supplies one, otherwise a random id kept in the
 * "app_info" preferences so later calls see the same value. getDeviceId and getDeviceOpenId are
 * aliases of it.
 */
package com.quavitec.bzframeworkfoundation;

import android.provider.Settings;
import android.text.TextUtils;

import com.quavitec.bzframeworkpublic.BZApplication;

import java.util.Map;
import java.util.UUID;

/**
 * 设备标识
 */
public final class BZDevice {

    private static final String PREFERENCE_NAME = "app_info";

    private static final String KEY_DEVICE_ID = "s_device_id";

    private BZDevice() {
    }

    /**
     * 设备唯一标识：ANDROID_ID，没有时为首次生成并保存的UUID
     */
    public static String getUniqueDeviceIdentifier() {
        String id = Settings.Secure.getString(BZApplication.getAppInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        Map<String, Object> saved = BZPreferenceHelper.get(PREFERENCE_NAME, new String[]{KEY_DEVICE_ID});
        id = BZValue.stringValue(saved.get(KEY_DEVICE_ID));
        if (TextUtils.isEmpty(id)) {
            // A UUID without its four dashes is 32 hex characters; it is saved before being
            // returned.
            id = UUID.randomUUID().toString().replace("-", "");
            BZPreferenceHelper.editPreference(PREFERENCE_NAME, new String[]{KEY_DEVICE_ID}, new Object[]{id});
        }
        return id;
    }

    public static String getDeviceId() {
        return getUniqueDeviceIdentifier();
    }

    public static String getDeviceOpenId() {
        return getUniqueDeviceIdentifier();
    }
}
