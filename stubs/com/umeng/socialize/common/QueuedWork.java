// Stand-in for Umeng share / third-party sign-in class com.umeng.socialize.common.QueuedWork (Umeng is not served).
package com.umeng.socialize.common;

public class QueuedWork {
    /** Whether the SDK runs its work on a thread pool; the stand-in runs nothing in the background. */
    public static boolean isUseThreadPool = true;
}
