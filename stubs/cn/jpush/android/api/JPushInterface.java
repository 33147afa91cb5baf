// Stand-in for JPush's cn.jpush.android.api.JPushInterface (the JPush SDK is not served).
// Push is not rebuilt here: nothing connects to a push server and no message is delivered by itself.
package cn.jpush.android.api;

import android.content.Context;

/**
 * The JPush entry points the app calls, plus the broadcast actions and extras that a push
 * receiver reads.
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static Context appContext;
    private static String alias;

    /**
     * Remembers the application context; no push connection is made.
     */
    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * Keeps the alias locally. No result is broadcast, as no push server is reached.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    /**
     * The real SDK answers through a receiver; with no push server there is no answer.
     */
    public static void getAlias(Context context, int sequence) {
    }
}
