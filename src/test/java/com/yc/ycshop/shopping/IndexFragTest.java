package com.yc.ycshop.shopping;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.loginAndRegister.LoginActivity;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.own.MyTabSupport;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.weight.AmountView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 9: the home tab (IndexFrag) as MainActivity shows it after a login. */
@RunWith(RobolectricTestRunner.class)
public class IndexFragTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    /** Logs in as the seeded user and opens MainActivity from the login's own Intent. */
    static MainActivity mainAfterLogin() {
        Activity login = TestSupport.loginAs("13900000000", "123456");
        Intent intent = Shadows.shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void homeShowsItsSections_pullToRefreshReloads_gridOpensItsScreens() throws Exception {
        MainActivity main = mainAfterLogin();
        View home = main.initJumpFragment().getView();
        TestSupport.waitFor(() -> TestSupport.viewWithText(home, "可口可乐") != null
                && home.findViewById(R.id.tv_unread_point).getVisibility() == View.VISIBLE);
        assertEquals("鲜达饮品供应链", TestSupport.text(home, R.id.tv_shop_name));
        assertEquals("青岛啤酒 经典", TestSupport.text(home, R.id.rush_name));
        assertEquals(2, ((com.quavitec.bzframeworkcomponent.viewpager.ViewPagerIndicator) home.findViewById(R.id.banner_top))
                .getAdapter().getCount());
        assertEquals("金穗粮油", ((Map<String, Object>) home.findViewById(R.id.iv_ad_1).getTag(R.id.iv)).get("ad_name"));

        // read the unread message on the server, then pull the page down: the red point goes
        String token = MyTabSupport.token();
        for (Map<String, Object> m : (List<Map<String, Object>>) MyTabSupport.call(server.get(), "shopapp/message/lists", token).get("data")) {
            MyTabSupport.call(server.get(), "shopapp/message/read/" + m.get("message_id"), token);
        }
        pullDown(home.findViewById(R.id.prt_layout));
        TestSupport.waitFor(() -> home.findViewById(R.id.tv_unread_point).getVisibility() == View.GONE);

        GridView grid = home.findViewById(R.id.gv_function);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(OwnAct.class.getName(), next.getComponent().getClassName());
        assertEquals(OftenBuyFragment.class, next.getSerializableExtra("ultimate_jump_class"));
    }

    /** A guest: the grid's entries ask for a login, except 快速购买, which switches to its tab. */
    @Test
    public void guestGridAsksForLogin_quickBuySwitchesTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.initJumpFragment().getView();
        TestSupport.waitFor(() -> TestSupport.viewWithText(home, "可口可乐") != null);
        GridView grid = home.findViewById(R.id.gv_function);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(LoginActivity.class.getName(), TestSupport.nextScreen(main));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(main.initJumpFragment() instanceof QuickBuyFrag);
    }

    /** The like list's steppers on two rows, tapped before either reply: each reply stays with its own row. */
    @Test
    public void likeListSteppers_eachReplyKeepsToItsRow() throws Exception {
        Cart cart = new Cart(server.get());
        View home = mainAfterLogin().initJumpFragment().getView();
        RecyclerView like = home.findViewById(R.id.like_list);
        List<AmountView> steppers = new ArrayList<>();
        TestSupport.waitFor(() -> {
            steppers.clear();
            for (int i = 0; i < like.getChildCount(); i++) {
                AmountView stepper = like.getChildAt(i).findViewById(R.id.amoutview);
                if (stepper.getVisibility() == View.VISIBLE) {
                    steppers.add(stepper);
                }
            }
            return steppers.size() >= 2;
        });
        steppers.get(0).findViewWithTag("plus").performClick();
        steppers.get(1).findViewWithTag("plus").performClick();
        TestSupport.waitFor(() -> count(cart) == 2);
        // the first row now has its own cart line, so a second tap updates it to 2
        steppers.get(0).findViewWithTag("plus").performClick();
        TestSupport.waitFor(() -> count(cart) != 2);
        assertEquals(3, count(cart));
    }

    private static int count(Cart cart) {
        try {
            return com.quavitec.bzframeworkfoundation.BZValue.toInt(((Map<String, Object>) cart.call("shopapp/cart/goodsNum").get("data")).get("count"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A finger dragging the page down below the banner (which keeps every touch for itself) and
     * letting go, twice: the first swipe brings the page to its top (no window is in touch mode
     * here, so the first focusable view scrolled it down at start), the second pulls the refresh
     * header out past its height.
     */
    private static void pullDown(SmartRefreshLayout layout) {
        for (int i = 0; i < 2; i++) {
            int y0 = layout.findViewById(R.id.banner_top).getBottom() + 10;
            long t = SystemClock.uptimeMillis();
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
            for (int y = y0; y <= y0 + 1200; y += 60) {
                layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, y0 + 1200, 0));
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
