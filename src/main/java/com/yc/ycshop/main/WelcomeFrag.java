/*
 * Runs the splash screen: it requests the welcome-page ad and also schedules itself to run after 3
 * seconds as a fallback. If the reply has an ad image, the fallback is cancelled and the
 * AdvertisementView is shown; navigation then waits for that view's listener, which passes whether
 * the user triggered it. start() shows the guide on first launch. Otherwise a user-triggered
 * change opens the ad's target or the login screen, and any other path goes straight to
 * MainActivity.
 */
package com.yc.ycshop.main;

import android.os.Bundle;
import android.view.View;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.Cons;
import com.yc.ycshop.loginAndRegister.LoginActivity;
import com.yc.ycshop.own.help.HelpCenterFrag;
import com.yc.ycshop.shop.ShopIndexFrag;
import com.yc.ycshop.shopping.GoodsFrag;
import com.yc.ycshop.shopping.GoodsListFrag;
import com.yc.ycshop.shopping.ShoppingAct;
import com.yc.ycshop.weight.AdvertisementView;

import java.util.Map;

public class WelcomeFrag extends BZNetFrag implements AdvertisementView.AdvertisementListener, Runnable {
    private AdvertisementView mAd;

    @Override
    protected boolean getFlexibleVisibility() {
        return false;
    }

    @Override
    protected boolean canSetSystemBar() {
        return false;
    }

    @Override
    protected int setContentView() {
        return R.layout.lay_welcome;
    }

    @Override
    public void initView() {
        mAd = (AdvertisementView) findViewById(R.id.rl);
    }

    @Override
    public void initEvent(Bundle savedInstanceState) {
        mAd.setOnAdvertisementChangeListener(this);
        openUrl(ApiUrls.shopAppPath("shop/welcome/page"), 0, new BBCRequestParams());
        // Fallback: if no ad image cancels this, run() navigates after 3000 ms as a non-user
        // start.
        postDelay(this, 3000);
    }

    @Override
    public void onConnComplete(String result, int tag, Object... attachment) {
        // Kept in a field so start() can read the ad's jump target later.
        adMap =((Map<String, Object>) BZJson.toMap(result).get("data"));
        Object address = adMap.get("ad_image");
        if(!BZUtils.isEmpty(address)) {
            // With an ad on screen, the timed navigation is cancelled and leaving the screen
            // depends on the AdvertisementView listener.
            removeCallback(this);
            mAd.setVisibility(View.VISIBLE);
            mAd.setImageResource(BZValue.stringValue(address));
        }
        // The ad data is attached to the view even when it has no image.
        mAd.setTag(adMap);

    }

    private void start(boolean byUser) {
        // "i_guidance" is 0 until the guide has been shown once.
        int guidance = (Integer) getPreference("ui_display", "i_guidance").get("i_guidance");
        if(guidance == 0) {
            // Set to 1 before the guide is shown, so later launches skip it.
            BZPreferenceHelper.editPreference("ui_display", new String[]{"i_guidance"}, new Object[]{1});
            replaceFragment(new GuideFragment(), false);
        } else {
            if(byUser) {
                // A jump needs ad data, a valid user and a store; if any is missing, a
                // user-triggered change opens LoginActivity.
                if(!BZUtils.isMapEmpty(adMap) && Cons.isValidUser() && Cons.isHadStore()) {
                    startActivity(MainActivity.class, true);
                    // join_type selects the target: 1 a goods list by category, 2 a single goods
                    // item, 3 a shop page, 4 a help page titled by "ad_name" showing "link_url".
                    // For other values only MainActivity is opened.
                    switch (BZValue.intValue(adMap.get("join_type"))) {
                        case 1:
                            startActivity(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class",
                                    "s_category_id"}, new Object[]{"key_ultimate_frag_jump", GoodsListFrag.class, adMap.get("join_id")}, false);
                            break;
                        case 2:
                            startActivity(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class",
                                    "s_goods_id"}, new Object[]{"key_ultimate_frag_jump", GoodsFrag.class, adMap.get("join_id")}, false);
                            break;
                        case 3:
                            startActivity(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class",
                                    "s_shop_id"}, new Object[]{"key_ultimate_frag_jump", ShopIndexFrag.class, adMap.get("join_id")}, false);
                            break;
                        case 4:
                            startActivity(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class",
                                    "s_title", "s_content"}, new Object[]{"key_ultimate_frag_jump", HelpCenterFrag.class, adMap.get("ad_name"), adMap.get("link_url")}, false);
                            break;
                    }
                } else
                    startActivity(LoginActivity.class, true);
            } else
                startActivity(MainActivity.class, true);
        }
    }

    private Map<String,Object> adMap;
    @Override
    public void onAdvertisementChange(boolean byUser, AdvertisementView advertisementView) {
        start(byUser);
    }

    @Override
    public void run() {
        // Timer path: passes false, so after the first launch this always opens MainActivity.
        start(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending 3-second callback so start() is not called after the fragment is
        // destroyed.
        removeCallback(this);
    }

}
