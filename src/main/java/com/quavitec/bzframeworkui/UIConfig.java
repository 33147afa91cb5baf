package com.quavitec.bzframeworkui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * UI configuration of the framework: the activity that logs the user in. The Application registers
 * it with setLoginActivity; screens open it through toLogin when the user must log in (again).
 */
public class UIConfig {

    /**
     * 登录界面
     */
    public static Class<? extends Activity> redirectActivity;

    public static void setLoginActivity(Class<? extends Activity> loginActivity) {
        redirectActivity = loginActivity;
    }

    /**
     * 跳转登录界面; does nothing while no login activity is registered.
     */
    public static void toLogin(Context context) {
        if (redirectActivity == null || context == null) return;
        Intent intent = new Intent(context, redirectActivity);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
