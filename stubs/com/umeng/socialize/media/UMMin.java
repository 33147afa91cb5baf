// Stand-in for Umeng share / third-party sign-in class com.umeng.socialize.media.UMMin (Umeng is not served).
package com.umeng.socialize.media;

/**
 * A WeChat mini program page to share; url is the fallback web page.
 */
public class UMMin extends BaseMediaObject {
    private String path;
    private String userName;

    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
