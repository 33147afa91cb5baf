/*
 * Shows the details of one shop and lets the user follow or unfollow it. initView reads the shop
 * id from the arguments, and openUrl requests the shop detail as action 2. onConnComplete fills
 * the views from the response's "data" map and attaches click handlers. Tapping the attention icon
 * sends action 3; its completion flips mIsCollected, swaps the icon, moves the shown fan count by
 * one and notifies ShopIndexFrag over EventBus. An event addressed to OwnFrag's simple name
 * reissues the detail request. mShopId must be set before any request is built, because every URL
 * and argument uses it.
 */
package com.yc.ycshop.shop;

import android.view.View;
import android.widget.ImageView;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkimageloader.GlideCircleTransform;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.own.OwnFrag;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ShopInfoFrag extends BZNetFrag {
    /**
     * Shop id from the "s_shopid" argument; used in the detail URL, the attention request and the
     * arguments handed to ShopIndexFrag.
     */
    private String mShopId;
    /**
     * Set from is_collected on each detail response, then flipped locally after each attention
     * response rather than re-read from the server.
     */
    private boolean mIsCollected = false;

    @Override
    protected void initView() {
        setFlexTitle("店铺详情");
        mShopId = BZValue.stringValue(getArgument(new String[]{"s_shopid"}).get("s_shopid"));
    }

    @Override
    protected int setContentView() {
        return R.layout.lay_shopinfo;
    }

    @Override
    public void onConnComplete(String str, int actionId, Object... objects) {
        switch (actionId) {
            case 2://获取数据
                // The response's "data" object holds every shop field read below.
                Map<String, Object> stringObjectMap = (Map<String, Object>) BZJson.toMap(str).get("data");
                BZImageLoader.getInstance().loadImage(stringObjectMap.get("shop_avatar"), (ImageView) findViewById(R.id.shop_logo), BZImageLoader.LoadType.HTTP, new GlideCircleTransform(getContext()));
                BZImageLoader.getInstance().loadImage(stringObjectMap.get("electronic"), (ImageView) findViewById(R.id.shop_img), BZImageLoader.LoadType.HTTP);
                setText(R.id.shop_name, stringObjectMap.get("shop_name"));
                setText(R.id.shopnum, stringObjectMap.get("goods_nums"));
                setText(R.id.shopnew_num, stringObjectMap.get("goods_new_num"));
                setText(R.id.dis_num, stringObjectMap.get("goods_promoted_num"));
                setText(R.id.shop_des, stringObjectMap.get("shop_description"));
                setText(R.id.shop_tel, stringObjectMap.get("shop_phone"));
                setText(R.id.shop_time, stringObjectMap.get("created_at"));
                setText(R.id.shop_admin, stringObjectMap.get("contacts_name"));
                setText(R.id.shop_address, stringObjectMap.get("shop_address"));
                // String.format with "%s" turns the count into text; a missing key prints as
                // "null".
                setText(R.id.shop_fans_num,String.format("%s",stringObjectMap.get("shop_attention_count")));
                // Only an is_collected value of 1 counts as followed; any other integer shows the
                // off icon.
                mIsCollected = BZValue.intValue(stringObjectMap.get("is_collected")) == 1;
                if (mIsCollected) {
                    ((ImageView) findViewById(R.id.shop_attention)).setImageResource(R.drawable.ico_concern_on);
                } else {
                    ((ImageView) findViewById(R.id.shop_attention)).setImageResource(R.drawable.ico_concern_off);
                }
                // Listeners are set again on each detail response; a View holds one click
                // listener, so the new one replaces the old.
                findViewById(R.id.shop_attention).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Follow and unfollow send the same request; case 3 of onConnComplete
                        // decides the direction from mIsCollected.
                        openUrl(ApiUrls.baseInfoPath("user/attention/shop"), new BBCRequestParams(new String[]{"shop_id"}, new String[]{mShopId}), 3);
                    }
                });
                findViewById(R.id.shop_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the shop page on tab "0"; the new-goods and discount entries below
                        // pass "2" and "1".
                        replaceFragment(new ShopIndexFrag().setArgument(new String[]{"s_shop_id", "s_default_position"}, new Object[]{mShopId, "0"}), true);

                    }
                });
                findViewById(R.id.shop_new).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replaceFragment(new ShopIndexFrag().setArgument(new String[]{"s_shop_id", "s_default_position"}, new Object[]{mShopId, "2"}), true);

                    }
                });
                findViewById(R.id.shop_discount).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replaceFragment(new ShopIndexFrag().setArgument(new String[]{"s_shop_id", "s_default_position"}, new Object[]{mShopId, "1"}), true);

                    }
                });

                break;
            case 3://关注店铺
                // The toggle uses local state, not the response body. Example: followed with 12
                // fans shown becomes unfollowed with 11 shown, and the next success goes back to
                // 12.
                if (mIsCollected) {
                    mIsCollected = false;
                    ((ImageView) findViewById(R.id.shop_attention)).setImageResource(R.drawable.ico_concern_off);
                    setText(R.id.shop_fans_num,BZValue.stringValue(BZValue.intValue(getTextViewText(R.id.shop_fans_num))-1));
                } else {
                    mIsCollected = true;
                    ((ImageView) findViewById(R.id.shop_attention)).setImageResource(R.drawable.ico_concern_on);
                    setText(R.id.shop_fans_num,BZValue.stringValue(BZValue.intValue(getTextViewText(R.id.shop_fans_num))+1));
                }
                // Tells ShopIndexFrag, with code 74041, that the attention state changed.
                EventBus.getDefault().post(BZEventMessage.getEventMessage("ShopIndexFrag", 74041));
                break;
        }
    }

    @Override
    public boolean isShowProgress(int actionId) {
        return true;
    }
    @Override
    public void onReceivedEventMessageWithMain(BZEventMessage eventMessage) {
        // A message named for OwnFrag triggers a fresh load of the shop detail.
        if(eventMessage.getReceivedName().equals(OwnFrag.class.getSimpleName())){
            openUrl();
        }
    }

    @Override
    public void openUrl() {
        // The shop id is appended directly after "shop/detail/"; the reply arrives as action 2.
        openUrl(ApiUrls.shopAppPath("shop/detail/") + mShopId, 0, new BBCRequestParams(), 2);
    }
}
