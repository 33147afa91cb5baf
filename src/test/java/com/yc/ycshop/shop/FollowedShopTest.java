/*
 * Logs in and follows two shops through the API, then opens the followed-shops list the way the My
 * page does, in OwnAct. In edit mode it unfollows the first shop through its row button and a
 * confirm dialog, then checks three things: the row is gone, the other shop remains, and the
 * server's followed list no longer has it.
 */
package com.yc.ycshop.shop;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.own.OwnAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class FollowedShopTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    @Test
    public void followedShopsAreListedAndUnfollowingOneRemovesIt() {
        // Follows are made through asUser with the token this login stored, so they belong to the
        // same user the screen shows.
        TestSupport.loginAs("13900000000", "123456");
        ShopIndexTest.asUser(server.get(), "user/attention/shop", "shop_id", "1");
        ShopIndexTest.asUser(server.get(), "user/attention/shop", "shop_id", "2");
        // as the My page's 关注店铺 opens it
        Intent intent = new Intent().putExtra("what_ultimate_key", "key_ultimate_frag_jump")
                .putExtra("ultimate_jump_class", FollowedShopFragment.class);
        OwnAct act = Robolectric.buildActivity(OwnAct.class, intent).setup().get();
        View root = act.getWindow().getDecorView();
        TestSupport.waitFor(() -> TestSupport.viewWithText(root, "鲜达饮品供应链") != null
                && TestSupport.viewWithText(root, "金穗粮油批发中心") != null);

        // 编辑 shows each row's 取消关注; confirming it unfollows the shop and the list reloads without it
        TestSupport.viewOfType(root, Toolbar.class).getMenu().performIdentifierAction(1, 0);
        // The button sits in the row two levels above the shop-name text.
        View row = (View) TestSupport.viewWithText(root, "鲜达饮品供应链").getParent().getParent();
        TestSupport.waitFor(() -> row.findViewById(R.id.btn).isShown());
        row.findViewById(R.id.btn).performClick();
        // The unfollow click opens a dialog, and its positive button performs the unfollow.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_positive).performClick();
        TestSupport.waitFor(() -> TestSupport.viewWithText(root, "鲜达饮品供应链") == null);
        assertNotNull(TestSupport.viewWithText(root, "金穗粮油批发中心"));
        assertFalse(ShopIndexTest.asUser(server.get(), "user/attention/shops").contains("鲜达饮品供应链"));
    }
}
