// Stand-in for Umeng share / third-party sign-in class com.umeng.socialize.bean.SHARE_MEDIA (Umeng is not served).
package com.umeng.socialize.bean;

/**
 * The share and sign-in platforms the app names.
 */
public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE,
    WEIXIN_FAVORITE,
    SMS,
    EMAIL,
    MORE,
    FLICKR,
    FOURSQUARE,
    TUMBLR,
    POCKET,
    PINTEREST,
    INSTAGRAM,
    GOOGLEPLUS,
    YNOTE,
    EVERNOTE
}
