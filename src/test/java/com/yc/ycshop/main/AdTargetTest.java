/*
 * Checks where the splash and home-page ads lead. tapSplashAd marks the guide as already shown, so
 * WelcomeActivity shows its ad layout, and then taps the ad image. A logged-in tap starts
 * MainActivity and then ShoppingAct with the goods detail fragment and goods id; the test opens
 * that ShoppingAct and waits for the goods name to load. A guest's tap starts only MainActivity.
 * The home test waits for the banner and ads to be filled, then taps a banner page and both ads,
 * expecting goods detail, the shop index and an in-app help page.
 */
package com.yc.ycshop.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.own.help.HelpDetailFragment;
import com.yc.ycshop.shop.ShopIndexFragment;
import com.yc.ycshop.shopping.GoodsDetailFrag;
import com.yc.ycshop.shopping.ShoppingAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Job 2: the splash ad and the home banners and ads open what their join type names. */
@RunWith(RobolectricTestRunner.class)
public class AdTargetTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    /** Starts the app again after its first run (the guide recorded as shown) and taps the welcome ad. */
    private static WelcomeActivity tapSplashAd() {
        // Marks the guide as shown before WelcomeActivity is built; StartTest shows that a run
        // without this value goes to the guide.
        BZPreferenceHelper.write("ui_display", new String[]{"i_guidance"}, new Object[]{1});
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestSupport.waitFor(() -> welcome.findViewById(R.id.rl).getVisibility() == View.VISIBLE);
        welcome.findViewById(R.id.rl).findViewById(R.id.iv_img).performClick();
        return welcome;
    }

    @Test
    public void splashAdOpensTheGoodsItsJoinNames() {
        TestSupport.loginAs("13900000000", "123456");
        WelcomeActivity welcome = tapSplashAd();
        // MainActivity and, over it, the ad's target
        Intent target = Shadows.shadowOf(welcome).getNextStartedActivity();
        assertEquals(ShoppingAct.class.getName(), target.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), TestSupport.nextScreen(welcome));
        assertEquals(GoodsDetailFrag.class, target.getSerializableExtra("ultimate_jump_class"));
        assertEquals("107", target.getStringExtra("s_goods_id"));
        // Building ShoppingAct from the captured intent shows that its extras alone are enough for
        // the goods page to load its name.
        ShoppingAct act = Robolectric.buildActivity(ShoppingAct.class, target).setup().get();
        TestSupport.waitFor(() -> TestSupport.viewWithText(act.getWindow().getDecorView(), "奥利奥夹心饼干") != null);
    }

    @Test
    public void guestsTapOnTheSplashAdOpensOnlyMain() {
        WelcomeActivity welcome = tapSplashAd();
        assertEquals(MainActivity.class.getName(), TestSupport.nextScreen(welcome));
        // No second start is queued, so a guest's tap leads only to MainActivity.
        assertNull(Shadows.shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void homeBannerAndAdsOpenGoodsShopAndHelpPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.initJumpFragment().getView();
        // The tag on the second ad image and a two-page banner appear only once the home data has
        // been bound, so tapping earlier would find nothing to open.
        TestSupport.waitFor(() -> home.findViewById(R.id.iv_ad_2).getTag(R.id.iv) != null
                && ((ViewPager) TestSupport.viewOfType(home.findViewById(R.id.banner_top), ViewPager.class)).getChildCount() == 2);
        ViewPager banner = TestSupport.viewOfType(home.findViewById(R.id.banner_top), ViewPager.class);
        // The banner page at index 1 is the one that targets goods 105.
        banner.getChildAt(1).performClick();
        Intent goods = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailFrag.class, goods.getSerializableExtra("ultimate_jump_class"));
        assertEquals("105", goods.getStringExtra("s_goods_id"));

        home.findViewById(R.id.iv_ad_1).performClick();
        Intent shop = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ShopIndexFragment.class, shop.getSerializableExtra("ultimate_jump_class"));
        assertEquals("2", shop.getStringExtra("s_shop_id"));

        // The help target opens as a fragment inside MainActivity rather than as a new activity,
        // so the check looks for HelpDetailFragment there.
        home.findViewById(R.id.iv_ad_2).performClick();
        TestSupport.waitFor(() -> TestSupport.fragmentOf(main, HelpDetailFragment.class) != null);
        assertNotNull(TestSupport.viewWithText(TestSupport.fragmentOf(main, HelpDetailFragment.class).getView(), "订货须知"));
    }
}
