// Stand-in for Umeng share / third-party sign-in class com.umeng.socialize.shareboard.SnsPlatform (Umeng is not served).
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * One entry of the share board.
 */
public class SnsPlatform {
    /** The resource name of the entry's label, e.g. "umeng_sharebutton_weixin". */
    public String mShowWord;
    public String mKeyword;
    public SHARE_MEDIA mPlatform;

    public SnsPlatform(SHARE_MEDIA platform) {
        this.mPlatform = platform;
        this.mKeyword = platform.name().toLowerCase(java.util.Locale.ROOT);
        this.mShowWord = "umeng_sharebutton_" + mKeyword;
    }
}
