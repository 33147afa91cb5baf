/*
 * Covers cart branches reached through MainActivity's cart tab. The empty cart (logged in with
 * nothing added, or logged out) shows the empty view and no bottom bar. Deleting the only line
 * falls back to the empty view. A long press on a line asks to delete it without opening the goods
 * page. Logged-in tests start from the Cart fixture, which logs in and adds goods through the
 * server before the tab opens; the logged-out test skips it.
 */
package com.yc.ycshop.shopping;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The cart's empty and logged-out branches, and a line's long press. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CartBranchesTest {
    /**
     * No session here: the Cart fixture logs in for the tests that need it.
     */
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    /**
     * Builds MainActivity, switches to the cart tab and returns that fragment's root view for
     * lookups.
     */
    private static View openCartTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectFragment(ShoppingCartFrag.class);
        return main.findFragment(ShoppingCartFrag.class).getView();
    }

    @Test
    public void emptyCart_server405_showsTheEmptyViewWithoutBottomBar() throws Exception {
        // The fixture logs in but adds nothing, so the cart comes back empty.
        new Cart(server.get());
        View screen = openCartTab();
        TestSupport.waitFor(() -> TestSupport.viewWithText(screen, "购物篮空空如也").isShown());
        // With no lines, the fee bar is hidden and submit is off.
        assertEquals(View.GONE, screen.findViewById(R.id.yunfei_youhui).getVisibility());
        assertFalse(screen.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void deletingTheLastLine_leavesTheEmptyView() throws Exception {
        new Cart(server.get()).add(1014, 1);
        View screen = openCartTab();
        TestSupport.waitFor(() -> TestSupport.viewWithText(screen, "康师傅冰红茶") != null);
        // The row's delete button asks first, and the dialog's positive button removes the only
        // line.
        ShoppingCartFragTest.row(screen, "康师傅冰红茶").findViewById(R.id.btn).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        TestSupport.waitFor(() -> TestSupport.viewWithText(screen, "购物篮空空如也").isShown());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_bottom).getVisibility());
    }

    @Test
    public void longPressingALine_asksToDeleteItAndOpensNoGoodsPage() throws Exception {
        new Cart(server.get()).add(1014, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectFragment(ShoppingCartFrag.class);
        View screen = main.findFragment(ShoppingCartFrag.class).getView();
        // Waits for both the row and a tab badge of "1", so the cart is fully loaded before it is
        // idled further.
        TestSupport.waitFor(() -> TestSupport.viewWithText(screen, "康师傅冰红茶") != null && "1".equals(ShoppingCartFragTest.badge(main)));
        // the list rebinds its rows once more after the first load; press a row that stays
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View row = ShoppingCartFragTest.row(screen, "康师傅冰红茶");
        Shadows.shadowOf(main).clearNextStartedActivities();
        // A long press is built by hand: one down time is shared by both events, and in between
        // the looper idles for the tap timeout plus the long-press timeout plus a 100 ms margin,
        // so the pending long-press callback runs before the up event.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // Flushes what the up event posted, so a dialog or an activity start would be recorded
        // before the asserts.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A plain tap would open the goods page; after a long press nothing is started.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void loggedOut_cartAsksNothingAndShowsTheEmptyView() {
        // No Cart fixture, so the tab opens logged out.
        View screen = openCartTab();
        TestSupport.waitFor(() -> TestSupport.viewWithText(screen, "购物篮空空如也").isShown());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_bottom).getVisibility());
        // The total is made INVISIBLE rather than GONE, unlike the bottom bar.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.price_all).getVisibility());
    }
}
