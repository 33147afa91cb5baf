/*
 * Issues two coupons to the logged-in user directly through the shop API, then opens
 * CouponTabFragment in OwnAct. It checks that three tabs appear, with an unused count of two and a
 * used count of zero. It also checks that the names of both issuing shops are listed.
 */
package com.yc.ycshop.mvp.coupon.my;

import android.support.design.widget.TabLayout;

import com.yc.ycshop.TestSupport;
import com.yc.ycshop.own.MyTabSupport;
import com.yc.ycshop.own.OwnAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MyCouponTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule().loggedIn();

    @Test
    public void receivedCouponsAreCountedAndListedUnderUnused() throws Exception {
        // Issued before the screen opens, so the counts it loads already include both coupons.
        MyTabSupport.call(server.get(), "shopapp/shop/issue/coupon/1", MyTabSupport.token());
        MyTabSupport.call(server.get(), "shopapp/shop/issue/coupon/2", MyTabSupport.token());

        OwnAct act = MyTabSupport.open(OwnAct.class, CouponTabFragment.class);
        CouponTabFragment tabs = MyTabSupport.shown(act, CouponTabFragment.class);
        TabLayout tabLayout = TestSupport.viewOfType(tabs.getView(), TabLayout.class);
        TestSupport.waitFor(() -> tabLayout.getTabCount() == 3);
        assertEquals("未使用（2）", tabLayout.getTabAt(0).getText().toString());
        assertEquals("已使用（0）", tabLayout.getTabAt(1).getText().toString());
        // The rows fill in after the tabs, so the first shop name is waited for and the second is
        // then checked directly.
        TestSupport.waitFor(() -> TestSupport.viewWithText(tabs.getView(), "金穗粮油批发中心") != null);
        assertNotNull(TestSupport.viewWithText(tabs.getView(), "鲜达饮品供应链"));
    }
}
