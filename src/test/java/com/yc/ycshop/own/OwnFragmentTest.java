/*
 * Drives the 我的 tab of the main screen against the test server. One test logs in and places an
 * order through direct server calls, then checks the user name, the order badge, the update
 * dialog, the orders entry and the install intent. The other test runs as a guest, checks that no
 * update dialog appears, and checks that an entry leads to login. The helpers reach the tab by
 * climbing from its label to a clickable parent, and they find badges by walking the view tree.
 */
package com.yc.ycshop.own;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.loginAndRegister.LoginActivity;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.own.order.MyOrdersFrag;
import com.yc.ycshop.weight.BottomTabLayout;
import com.yc.ycshop.weight.UpdateDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import q.rorbin.badgeview.QBadgeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 41: the 我的 tab (OwnFragment) shows the user, the order counts and a newer version, which it downloads and installs. */
@RunWith(RobolectricTestRunner.class)
public class OwnFragmentTest {
    /**
     * The rule is built without loggedIn(), so the first test logs in itself through
     * TestSupport.loginAs and the second runs with no login.
     */
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    /** Taps the 我的 tab of the bottom bar; returns its page. */
    private static View myTab(MainActivity main) {
        // BottomTabLayout holds the pages, then the bar
        View bar = ((android.view.ViewGroup) TestSupport.viewOfType(main.getWindow().getDecorView(), BottomTabLayout.class)).getChildAt(1);
        View tab = TestSupport.viewWithText(bar, "我的");
        // The label's own view may not take clicks, so the walk climbs parents until a clickable
        // ancestor is found to take the tap.
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        return main.initJumpFragment().getView();
    }

    /** The text of the badge bound to the given view. */
    private static String badge(View page, int target) {
        View found = find(page, target);
        // Null when no badge is bound to that id, so a waitFor that compares the result with a
        // string keeps waiting instead of throwing.
        return found == null ? null : ((QBadgeView) found).getBadgeText();
    }

    private static View find(View root, int target) {
        // Depth-first search: a QBadgeView matches when the view it is bound to has the requested
        // id; otherwise each child of a group is searched in order and the first match wins.
        if (root instanceof QBadgeView && ((QBadgeView) root).getTargetView().getId() == target) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) root).getChildAt(i), target);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void myTabShowsUserAndOrderCounts_entriesOpenScreens_newerVersionIsDownloadedAndInstalled() throws Exception {
        // the installed build is older than the server's 1.3.1
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.3.0";
        // The login comes first so that the token read next is stored, and the activity it starts
        // is the intent that builds MainActivity.
        Activity login = TestSupport.loginAs("13900000000", "123456");
        String token = MyTabSupport.token();
        // Two of sku 1001 go into the cart and one order is created from it, so the first order
        // icon's badge is expected to read 1.
        MyTabSupport.call(server.get(), "shopapp/cart/add?sku_id=1001&num=2", token);
        MyTabSupport.call(server.get(), "shopapp/cart/createOrder?address_id=&shipping_type=1&payment_type=1", token);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
        View page = myTab(main);
        // The name and the badge must both show before the wait ends, since they may arrive from
        // separate requests.
        TestSupport.waitFor(() -> "演示用户".equals(((TextView) page.findViewById(R.id.tv_name)).getText().toString())
                && "1".equals(badge(page, R.id.iv_order_1)));
        // With the installed version set to 1.3.0 above, the update dialog comes up without a tap;
        // the instanceof check keeps any other dialog from being taken for it.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("V1.3.1", ((TextView) update.findViewById(R.id.tv_version_info)).getText().toString());

        page.findViewById(R.id.order_1).performClick();
        Intent orders = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(OwnAct.class.getName(), orders.getComponent().getClassName());
        assertEquals(MyOrdersFrag.class, orders.getSerializableExtra("ultimate_jump_class"));
        // A missing position extra would give the default 0 and fail, so the check proves that the
        // orders entry passes 1.
        assertEquals(1, orders.getIntExtra("i_position", 0));

        // 立即更新: the download ends in the installer, handed the file through the app's FileProvider
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Drains the queue of started activities, so the one peeked after the tap can only have
        // been started by the update download.
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // those started before the tap are passed over
        }
        update.findViewById(R.id.btn_positive).performClick();
        TestSupport.waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Intent install = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is handed a content Uri under the app's FileProvider authority, and its
        // path must end with the downloaded file's name.
        assertEquals("com.velmevia.yxgongying.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith("/shop_update.apk"));
    }

    /** A guest on the current version: no update prompt, and an entry asks for a login first. */
    @Test
    public void guestOnCurrentVersion_noUpdate_entriesAskForLogin() {
        // There is no login and no version override here, so no update prompt is expected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = myTab(main);
        // Waits a fixed two seconds so that a late update dialog would have time to appear before
        // its absence is asserted.
        long end = System.currentTimeMillis() + 2000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        page.findViewById(R.id.lin_my_coupon).performClick();
        // As a guest, tapping the coupon entry must start LoginActivity instead of the coupon
        // screen.
        assertEquals(LoginActivity.class.getName(), TestSupport.nextScreen(main));
    }
}
