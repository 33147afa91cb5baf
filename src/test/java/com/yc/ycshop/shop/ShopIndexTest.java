/*
 * Opens shop pages in ShoppingAct as a shop link does and drives them both logged in and as a
 * guest. Logged in, one test lists shop 1's goods, quick-adds one to the cart, sorts by price,
 * receives a coupon and follows the shop. Each of those steps is checked on the server through
 * asUser. Another test receives the same coupon twice and expects the server's refusal toast. The
 * guest test expects no coupon tab, login prompts for pay and share, and the login screen for
 * follow.
 */
package com.yc.ycshop.shop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.loginAndRegister.LoginActivity;
import com.yc.ycshop.shopping.ShoppingAct;
import com.yc.ycshop.weight.AutoDismissDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShopIndexTest {
    /**
     * No loggedIn() here: the logged-in tests call loginAs themselves, and the guest test needs no
     * session.
     */
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    /** Opens a shop page as a shop link does: ShoppingAct with ShopIndexFragment and s_shop_id. */
    static ShoppingAct openShop(String shopId) {
        Intent intent = new Intent().putExtra("what_ultimate_key", "key_ultimate_frag_jump")
                .putExtra("ultimate_jump_class", ShopIndexFragment.class).putExtra("s_shop_id", shopId);
        return Robolectric.buildActivity(ShoppingAct.class, intent).setup().get();
    }

    /** Asks the replacement server as the logged-in user (the token the login stored). */
    static String asUser(ReplacementServer server, String path, String... nameValues) {
        // String.valueOf turns an absent token into the text "null" instead of failing, so a
        // logged-out call still goes out.
        String token = String.valueOf(BZPreferenceHelper.get("app_info", new String[]{"s_user_token"}).get("s_user_token"));
        // Copies the name/value pairs into an array two slots longer and puts access_token and its
        // value in the last two slots. For example, ("shop_id","1") becomes
        // ("shop_id","1","access_token",token).
        String[] all = java.util.Arrays.copyOf(nameValues, nameValues.length + 2);
        all[nameValues.length] = "access_token";
        all[nameValues.length + 1] = token;
        try {
            return TestSupport.post(server, path, all);
        } catch (java.io.IOException e) {
            // Rethrown unchecked so asUser can be called inside waitFor lambdas.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void shopPageShowsItsGoodsAddsToCartSortsReceivesACouponAndFollows() {
        TestSupport.loginAs("13900000000", "123456");
        ShoppingAct act = openShop("1");
        View root = act.getWindow().getDecorView();
        TestSupport.waitFor(() -> TestSupport.viewWithText(root, "可口可乐") != null);
        assertEquals("鲜达饮品供应链", TestSupport.text(root, R.id.shop_name));
        // The category strip shows this shop's top category, and a goods of the other seed shop
        // must not be listed.
        assertNotNull(TestSupport.viewWithText(root.findViewById(R.id.topclass), "酒水饮料"));
        assertNull(TestSupport.viewWithText(root, "鲁花"));

        // a row's add button puts a goods without attributes straight into the server's cart
        RecyclerView list = TestSupport.viewOfType(root.findViewById(R.id.ultimate_recycler_view), RecyclerView.class);
        assertNotNull(TestSupport.viewWithText(list.getChildAt(0), "可口可乐"));
        // Quick add on the first row; a count of 1 in the server's cart shows it went in directly,
        // without an attribute dialog.
        list.getChildAt(0).findViewById(R.id.iv_quick_add).performClick();
        TestSupport.waitFor(() -> asUser(server.get(), "cart/goodsNum").contains("\"count\":1"));

        // sort popup: 按价格升序 puts the cheapest goods of the shop (汇源 9.90) first
        root.findViewById(R.id.tv_sort).performClick();
        // The sort list is a PopupWindow, not part of the decor view, so it is fetched as the
        // latest popup the application opened.
        PopupWindow sort = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestSupport.waitFor(() -> TestSupport.viewWithText(sort.getContentView(), "按价格升序") != null);
        ((View) TestSupport.viewWithText(sort.getContentView(), "按价格升序").getParent()).performClick();
        // After sorting, the first row must be the cheapest goods of the shop, and the sort button
        // takes the chosen label.
        TestSupport.waitFor(() -> list.getChildCount() > 0 && TestSupport.viewWithText(list.getChildAt(0), "汇源") != null);
        assertEquals("按价格升序", TestSupport.text(root, R.id.tv_sort));

        // coupons: receive the shop's coupon; the server then has it taken by this user
        root.findViewById(R.id.tv_coupon).performClick();
        View coupons = root.findViewById(R.id.rv_coupon);
        TestSupport.waitFor(() -> TestSupport.viewWithText(coupons, "立即领取") != null);
        TestSupport.viewWithText(coupons, "立即领取").performClick();
        // The coupon counts as received only once it appears in the user's coupon list on the
        // server.
        TestSupport.waitFor(() -> asUser(server.get(), "user/coupon").contains("满100减10"));

        // follow: the button turns to the followed text and the server lists the shop as followed
        root.findViewById(R.id.ttv_follow).performClick();
        // The follow button's text changes to the followed string resource, and the server lists
        // the shop as followed.
        TestSupport.waitFor(() -> act.getString(R.string.shop_index_follow).equals(TestSupport.text(root, R.id.ttv_follow)));
        assertTrue(asUser(server.get(), "user/attention/shops").contains("鲜达饮品供应链"));
    }

    @Test
    public void receivingTheSameCouponAgainShowsTheServersMessage() {
        TestSupport.loginAs("13900000000", "123456");
        ShoppingAct act = openShop("1");
        View root = act.getWindow().getDecorView();
        root.findViewById(R.id.tv_coupon).performClick();
        View coupons = root.findViewById(R.id.rv_coupon);
        TestSupport.waitFor(() -> TestSupport.viewWithText(coupons, "立即领取") != null);
        TestSupport.viewWithText(coupons, "立即领取").performClick();
        // An AutoDismissDialog appearing is the sign that the first receive succeeded.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AutoDismissDialog);
        // the strip is not reloaded after a receive, so the button is still there; the server refuses
        TestSupport.viewWithText(coupons, "立即领取").performClick();
        TestSupport.waitFor(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aGuestGetsNoCouponTabAndIsAskedToLogInToPayShareOrFollow() {
        ShoppingAct act = openShop("1");
        View root = act.getWindow().getDecorView();
        TestSupport.waitFor(() -> "鲜达饮品供应链".equals(TestSupport.text(root, R.id.shop_name)));
        // A guest gets no coupon tab at all.
        assertEquals(View.GONE, root.findViewById(R.id.tv_coupon).getVisibility());

        // Pay only shows a login toast here and opens nothing.
        root.findViewById(R.id.lay_pay).performClick();
        TestSupport.waitFor(() -> "请先进行登录".equals(ShadowToast.getTextOfLatestToast()));
        root.findViewById(R.id.iv_menu).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestSupport.waitFor(() -> TestSupport.viewWithText(menu.getContentView(), "分享商家") != null);
        ((View) TestSupport.viewWithText(menu.getContentView(), "分享商家").getParent()).performClick();
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Share also only toasts, with different wording from pay, and starts no activity.
        assertNull(Shadows.shadowOf(act).getNextStartedActivity());

        root.findViewById(R.id.ttv_follow).performClick();
        // Follow, unlike pay and share, sends the guest straight to LoginActivity.
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
