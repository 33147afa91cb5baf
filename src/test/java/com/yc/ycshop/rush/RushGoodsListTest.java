/*
 * Opens the flash-sale fragment as a guest through GoodsSteps. It checks that a seeded seckill
 * goods appears in the list and that the banner's ViewPager ends up with an adapter holding at
 * least one page.
 */
package com.yc.ycshop.rush;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.yc.ycshop.TestSupport;
import com.yc.ycshop.shopping.GoodsSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.yc.ycshop.shopping.GoodsSteps.root;
import static com.yc.ycshop.shopping.GoodsSteps.waitText;

/** Job 32: the flash-sale page shows the server's seckill goods under its spike banner. */
@RunWith(RobolectricTestRunner.class)
public class RushGoodsListTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    @Test
    public void flashSaleListsSeckillGoodsUnderTheBanner() {
        View root = root(GoodsSteps.open(RushGoodsListFragment.class));
        waitText(root, "青岛啤酒");
        ViewPager banner = TestSupport.viewOfType(root, ViewPager.class);
        // The adapter is set only after the banner data arrives, so the condition checks for null
        // before counting pages.
        TestSupport.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);
    }
}
