/*
 * Shares links and WeChat mini programs through the Umeng social SDK. share2 builds the share
 * board from the items' platforms. On a click it builds a UMWeb or UMMin for each matching item
 * and shares it, with a ShareListener reporting the outcome. The copy-text and copy-link buttons
 * only show a toast, and SMS sends fixed text. onActivityResult2 forwards activity results to
 * UMShareAPI so the SDK can complete shares that return through an activity result.
 */
package com.quavitec.bzframeworksharebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavitec.bzframeworkpublic.BZToast;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class BZShare {
      /**
       * Opens the share board with one entry per item, so a platform shared by several items is
       * listed again for each. Clicking any platform other than SMS shares each item whose media
       * maps to that platform.
       */
      public static void share2(Activity activity, final ShareItem... items){
          // Board entries follow item order. WECHAT and WECHAT_MINI both become WEIXIN, so items
          // [WECHAT, WECHAT_MINI] give two WeChat entries, and clicking either one shares both
          // items.
          List<SHARE_MEDIA> shareMedia = new ArrayList<>();
          for (ShareItem item : items){
              shareMedia.add(item.media.toSocialMedia());
          }

          new ShareAction(activity).setDisplayList(shareMedia.toArray(new SHARE_MEDIA[]{}))
                  .setShareboardclickCallback(new ShareBoardlistener() {
                      @Override
                      public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                          // Copy buttons are recognised by their show-word key and only show a
                          // toast; nothing is copied here.
                          if (snsPlatform.mShowWord.equals("umeng_sharebutton_copy")){
                              BZToast.show("复制文本按钮");
                          } else if(snsPlatform.mShowWord.equals("umeng_sharebutton_copyurl")){
                              BZToast.show("复制链接按钮");
                          }
                          else {
                              // SMS sends fixed text rather than any item's content.
                              if (share_media == SHARE_MEDIA.SMS){
                                  new ShareAction(activity).withText("来自分享面板标题")
                                          .setPlatform(share_media)
                                          .setCallback(new ShareListener())
                                          .share();
                              }else {
                                  for (ShareItem item : items){
                                      // Items are matched by their mapped SHARE_MEDIA, so a WEIXIN
                                      // click matches both WECHAT and WECHAT_MINI items, and each
                                      // match starts its own share.
                                      if (item.media.toSocialMedia() != share_media){
                                          continue;
                                      }
                                      BaseMediaObject web;
                                      // Mini-program items use item.url both as the UMMin web page
                                      // and as the mini-program path, together with item.userName
                                      // from withUserName. Without that call, userName stays null.
                                      if(item.media == BZShareMedia.WECHAT_MINI){
                                          web = new UMMin(item.url);
                                          ((UMMin)web).setUserName(item.userName);
                                          ((UMMin)web).setPath(item.url);
                                      } else {
                                          web = new UMWeb(item.url);
                                      }
                                      web.setTitle(item.title);
                                      web.setDescription(item.description);
                                      // -1 means no drawable resource was given, so the thumbnail
                                      // is loaded from thumbUrl.
                                      if (item.thumbResId == -1){
                                          web.setThumb(new UMImage(activity,item.thumbUrl));
                                      }else {
                                          web.setThumb(new UMImage(activity,item.thumbResId));
                                      }

                                      // withMedia is called with the concrete type so that the SDK
                                      // overload for UMMin or UMWeb is chosen.
                                      ShareAction shareAction = new ShareAction(activity);
                                      if( item.media == BZShareMedia.WECHAT_MINI){
                                          shareAction.withMedia((UMMin) web);
                                      } else {
                                          shareAction.withMedia((UMWeb) web);
                                      }
                                      shareAction
                                              .setPlatform(share_media)
                                              .setCallback(new ShareListener())
                                              .share();
                                  }
                              }
                          }
                      }
                  }).open();

      }

    /**
     * Must be called from the host activity's onActivityResult so UMShareAPI receives the result
     * of a platform's share screen.
     */
    public static void onActivityResult2(Context context, int requestCode, int resultCode, Intent data){
        UMShareAPI.get(context).onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Describes one share. media must be set, because share2 maps it to a platform both for the
     * board and for matching the clicked entry.
     */
    public static class ShareItem {
        public ShareItem(BZShareMedia media, String url, String title, String description, String thumbUrl) {
            this.media = media;
            this.url = url;
            this.title = title;
            this.description = description;
            this.thumbUrl = thumbUrl;
        }

        /**
         * Fluent setter for the mini-program user name; it returns this so it can chain after the
         * constructor.
         */
        public ShareItem withUserName(String userName) {
            this.userName = userName;
            return this;
        }

        private BZShareMedia media;
        private String url;
        private String userName;
        /**
         * -1 selects thumbUrl in share2; nothing in this class assigns another value.
         */
        private int thumbResId = -1;
        private String title;
        private String description;
        private String thumbUrl;
    }

    public enum BZShareMedia {
        QQ,
        QZONE,
        WECHAT,
        WECHAT_MOMENTS,
        WECHAT_MINI;


        /**
         * Maps each constant to its Umeng platform. WECHAT_MINI shares the WEIXIN platform with
         * WECHAT, and the null default is never reached for these five constants.
         */
        private SHARE_MEDIA toSocialMedia() {
            SHARE_MEDIA media = null;
            switch (this) {
                case QQ:
                    media = SHARE_MEDIA.QQ;
                    break;
                case QZONE:
                    media = SHARE_MEDIA.QZONE;
                    break;
                case WECHAT:
                    media = SHARE_MEDIA.WEIXIN;
                    break;
                case WECHAT_MOMENTS:
                    media = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                case WECHAT_MINI:
                    media = SHARE_MEDIA.WEIXIN;
                    break;
                default:
                    break;
            }
            return media;
        }
    }
}
