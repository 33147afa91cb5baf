package com.quavitec.bzframeworkpush.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.log.BZLogger;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送消息接收
 * Reads a JPush broadcast (registration id, custom message, notification received or opened) and
 * hands it, with its extras turned into a map, to the method a subclass overrides.
 */
public class BZPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) bundle = new Bundle();
        String action = intent.getAction();
        Map<String, Object> extra = parseExtra(bundle.getString(JPushInterface.EXTRA_EXTRA));
        BZLogger.d("push action:" + action + " extra:" + extra);
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            onRegistration(context, bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            onMessage(context, bundle.getString(JPushInterface.EXTRA_TITLE), bundle.getString(JPushInterface.EXTRA_MESSAGE), extra);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            onNotification(context, bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE), bundle.getString(JPushInterface.EXTRA_ALERT), extra);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            onNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE), bundle.getString(JPushInterface.EXTRA_ALERT), extra);
        }
    }

    /**
     * The extras come as JSON text; empty or missing text gives an empty map.
     */
    private Map<String, Object> parseExtra(String json) {
        if (BZUtils.isEmpty(json)) return new HashMap<>();
        Map<String, Object> map = BZJson.toMap(json);
        return map == null ? new HashMap<String, Object>() : map;
    }

    protected void onRegistration(Context context, String registrationId) {
    }

    /**
     * A custom (pass-through) message; no notification is shown for it.
     */
    protected void onMessage(Context context, String title, String message, Map<String, Object> extra) {
    }

    protected void onNotification(Context context, String title, String alert, Map<String, Object> extra) {
    }

    /**
     * A tap on a push notification opens the screen its extras name: ultimate_jump_class (a
     * fragment class) in the host activity that the meta-data BZ_PUSH_NOTIFY_ACTIVITY names, the
     * other extras becoming its arguments. Without a screen or a host the app opens at its launch
     * screen, with the extras attached.
     */
    protected void onNotificationOpened(Context context, String title, String alert, Map<String, Object> extra) {
        Intent launch = screenIntent(context, extra);
        if (launch == null) launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) return;
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        for (Map.Entry<String, Object> entry : extra.entrySet()) {
            launch.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
        }
        context.startActivity(launch);
    }

    /**
     * The host with the ultimate-jump extras for the named screen (taken out of extra), or null
     * when the message names none, or a class that isn't there.
     */
    private Intent screenIntent(Context context, Map<String, Object> extra) {
        String host = BZService.getStringMateData(context, "BZ_PUSH_NOTIFY_ACTIVITY");
        Object screen = extra.remove("ultimate_jump_class");
        if (BZUtils.isEmpty(host, screen)) return null;
        try {
            Intent intent = new Intent(context, Class.forName(host));
            intent.putExtra("what_ultimate_key", "key_ultimate_frag_jump");
            intent.putExtra("ultimate_jump_class", Class.forName(String.valueOf(screen)));
            return intent;
        } catch (ClassNotFoundException e) {
            BZLogger.d("push screen not found:" + e.getMessage());
            return null;
        }
    }
}
