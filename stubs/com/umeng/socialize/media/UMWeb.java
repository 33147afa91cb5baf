// Stand-in for Umeng share / third-party sign-in class com.umeng.socialize.media.UMWeb (Umeng is not served).
package com.umeng.socialize.media;

/**
 * A web page to share.
 */
public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        super(url);
    }
}
