/*
 * Toast-based UMShareListener that BZShare attaches to its shares. Each outcome is reported with
 * the platform's display name from mediaName. Success and failure stay silent for a fixed set of
 * platforms, while cancellation is always shown.
 */
package com.quavitec.bzframeworksharebase;

import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.log.Logger;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareListener implements UMShareListener {
    @Override
    public void onStart(SHARE_MEDIA share_media){

    }

    /**
     * WEIXIN_FAVORITE is matched by its enum name and gets its own saved-to-favourites message. Of
     * the other platforms, only those outside the excluded list show a success toast.
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        if (share_media.name().equals("WEIXIN_FAVORITE")) {
            BZToast.show(mediaName(share_media) + " 收藏成功啦!");
        } else {
            if (share_media != SHARE_MEDIA.MORE && share_media != SHARE_MEDIA.SMS
                    && share_media != SHARE_MEDIA.EMAIL
                    && share_media != SHARE_MEDIA.FLICKR
                    && share_media != SHARE_MEDIA.FOURSQUARE
                    && share_media != SHARE_MEDIA.TUMBLR
                    && share_media != SHARE_MEDIA.POCKET
                    && share_media != SHARE_MEDIA.PINTEREST

                    && share_media != SHARE_MEDIA.INSTAGRAM
                    && share_media != SHARE_MEDIA.GOOGLEPLUS
                    && share_media != SHARE_MEDIA.YNOTE
                    && share_media != SHARE_MEDIA.EVERNOTE) {
                BZToast.show(mediaName(share_media) + " 分享成功啦!");
            }
        }
    }

    /**
     * Uses the same exclusion list as onResult. Other platforms get a failure toast, and the
     * throwable's message is logged through Logger.info when a throwable is given.
     */
    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        if (share_media != SHARE_MEDIA.MORE && share_media != SHARE_MEDIA.SMS
                && share_media != SHARE_MEDIA.EMAIL
                && share_media != SHARE_MEDIA.FLICKR
                && share_media != SHARE_MEDIA.FOURSQUARE
                && share_media != SHARE_MEDIA.TUMBLR
                && share_media != SHARE_MEDIA.POCKET
                && share_media != SHARE_MEDIA.PINTEREST

                && share_media != SHARE_MEDIA.INSTAGRAM
                && share_media != SHARE_MEDIA.GOOGLEPLUS
                && share_media != SHARE_MEDIA.YNOTE
                && share_media != SHARE_MEDIA.EVERNOTE) {
            BZToast.show(mediaName(share_media) + " 分享失败啦!");
            if (throwable != null) {
                Logger.info(throwable.getMessage());
            }
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        BZToast.show(mediaName(share_media) + " 已取消分享!");
    }

    /**
     * Only WEIXIN, QQ, WEIXIN_CIRCLE and QZONE get a name of their own. Any other platform, such
     * as SMS, keeps the unknown-label default.
     */
    private String mediaName(SHARE_MEDIA share_media) {
        String name = "未知";
        switch (share_media) {
            case WEIXIN:
                name = "微信好友";
                break;
            case QQ:
                name = "QQ";
                break;
            case WEIXIN_CIRCLE:
                name = "微信朋友圈";
                break;
            case QZONE:
                name = "QQ空间";
                break;
        }
        return name;
    }


}
