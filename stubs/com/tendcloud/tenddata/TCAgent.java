// Stand-in for TalkingData's analytics SDK (com.tendcloud.tenddata.TCAgent), which is not served.
// Analytics is not rebuilt: every call is accepted and nothing is recorded or sent.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static void init(Context context, String appId, String channelId) {
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
