/*
 * Launch screen that requests a welcome advert, then leaves for the guide on first launch or for
 * MainActivity, optionally followed by the advert's target page. The fragment is its own Runnable,
 * posted with a 3000 ms delay as a fallback. A non-blank ad_image cancels that fallback, so the
 * advert view decides when to leave through onAdvertisementChange. handleResponse stores adData,
 * and jumpToNextPage reads it, so the advert redirect only happens after the response has arrived.
 */
package com.yc.ycshop.main;

import android.os.Bundle;
import android.view.View;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.UserStatus;
import com.yc.ycshop.own.help.HelpDetailFragment;
import com.yc.ycshop.shop.ShopIndexFragment;
import com.yc.ycshop.shopping.GoodsDetailFrag;
import com.yc.ycshop.shopping.GoodsListFragment;
import com.yc.ycshop.shopping.ShoppingAct;
import com.yc.ycshop.weight.AdvertisementView;

import java.util.Map;

/**
 * 启动页广告
 */
public class SplashFragment extends BaseRequestFragment implements AdvertisementView.AdvertisementListener, Runnable {
    private AdvertisementView adView;
    private Map<String, Object> adData;

    @Override
    public void initViews() {
        // The layout's R.id.rl view is cast to AdvertisementView, so lay_welcome must declare that
        // type under that id.
        adView = (AdvertisementView) findView(R.id.rl);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lay_welcome;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    protected boolean isBackNavigable() {
        return false;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        // The listener is set before the request is sent, so an advert shown from the response can
        // already report back.
        adView.setOnAdvertisementChangeListener(this);
        // 加载广告
        sendRequestWithType(ApiUrls.shopAppPath("shop/welcome/page"),
                0,
                new BBCRequestParams(),
                new Object[0]);
        // 3秒后不管是否加载都跳转
        postDelayed(this, 3000);
    }

    @Override
    public void handleResponse(String url, int callbackTag, Object... tags) {
        // The url argument is parsed as JSON, and its "data" object is kept for both the advert
        // view tag and the later redirect.
        adData = (Map<String, Object>) BZJson.parse(url).get("data");
        Object o = adData.get("ad_image");
        // 加载广告不成功，则直接跳转
        if (!BZUtils.isBlank(o)) {
            // 取消定时跳转
            removeCallbacks(this);
            // 显示广告，同时停止跳转动作
            adView.setVisibility(View.VISIBLE);
            adView.setImageResource(BZValue.asString(o));
        }
        // The tag is set even when ad_image is blank, so the advert view always has the raw data.
        adView.setTag(adData);
    }

    /**
     * 跳转到下面的界面
     * 如果是第一次启动 {@link GuideFragment}
     * 否则，跳转至首页 {@link MainActivity},
     * 同时，在需要跳转到首页之前跳转到传递的参数对应的类中。
     */
    private void jumpToNextPage(boolean jumpMainActivity) {
        Map<String, Object> map = readPreferences("ui_display",
                new String[] { "i_guidance" });
        // A stored 0 means the guide has not been shown yet. The flag is written as 1 before
        // switching, so the next launch skips the guide.
        if (((int) map.get("i_guidance")) == 0) {
            // 显示引导
            BZPreferenceHelper.write("ui_display",
                    new String[] { "i_guidance" }, new Object[] { 1 });
            switchFragment(new GuideFragment(), false);
            // Returns without starting any activity; GuideFragment opens MainActivity itself.
            return;
        }
        // 已经引导过了
        if (jumpMainActivity) {
            // The advert redirect needs advert data plus a logged-in user whose check has passed;
            // otherwise only MainActivity opens.
            if (!BZUtils.isEmptyMap(adData) && UserStatus.isLoggedIn()
                    && UserStatus.isCheckPassed()) {
                // MainActivity starts first, and the advert target then starts on top of it, so
                // going back from the target lands on the main tabs.
                launchActivity(MainActivity.class, true);
                // join_type 1 opens a goods list, 2 goods detail, 3 a shop, and 4 a web page; any
                // other value opens nothing beyond MainActivity.
                switch (BZValue.asInt(adData.get("join_type"))) {
                    // 商品列表
                    case 1:
                        launchActivityWithExtras(ShoppingAct.class,
                                new String[] {
                                        "what_ultimate_key",
                                        "ultimate_jump_class",
                                        "s_category_id"
                                },
                                new Object[] {
                                        "key_ultimate_frag_jump",
                                        GoodsListFragment.class,
                                        adData.get("join_id")
                                },
                                false);
                        break;
                    // 商品详情
                    case 2:
                        launchActivityWithExtras(ShoppingAct.class,
                                new String[] {
                                        "what_ultimate_key",
                                        "ultimate_jump_class",
                                        "s_goods_id"
                                },
                                new Object[] {
                                        "key_ultimate_frag_jump",
                                        GoodsDetailFrag.class,
                                        adData.get("join_id")
                                },
                                false);
                        break;
                    // 店铺
                    case 3:
                        launchActivityWithExtras(ShoppingAct.class,
                                new String[] {
                                        "what_ultimate_key",
                                        "ultimate_jump_class",
                                        "s_shop_id"
                                },
                                new Object[] {
                                        "key_ultimate_frag_jump",
                                        ShopIndexFragment.class,
                                        adData.get("join_id")
                                },
                                false);
                        break;
                    // 网页
                    case 4:
                        // The web case reuses HelpDetailFragment, passing ad_name as the title and
                        // link_url as the content.
                        launchActivityWithExtras(ShoppingAct.class,
                                new String[] {
                                        "what_ultimate_key",
                                        "ultimate_jump_class",
                                        "s_title",
                                        "s_content",
                                },
                                new Object[] {
                                        "key_ultimate_frag_jump",
                                        HelpDetailFragment.class,
                                        adData.get("ad_name"),
                                        adData.get("link_url")
                                },
                                false);
                        break;
                }
            } else {
                launchActivity(MainActivity.class, true);
            }
        } else {
            launchActivity(MainActivity.class, true);
        }
    }

    @Override
    public void onAdvertisementChange(boolean jumpMainActivity, AdvertisementView adView) {
        jumpToNextPage(jumpMainActivity);
    }

    @Override
    public void run() {
        // The three-second timeout passes false, so it can show the guide or open MainActivity but
        // never follows the advert.
        jumpToNextPage(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a still-pending timeout, so jumpToNextPage never runs after the fragment is
        // destroyed.
        removeCallbacks(this);
    }
}
