/*
 * Opens GoodsDetailFrag in ShoppingAct for seeded goods, logged in as the seed user, and checks
 * the server-side effects through GoodsSteps. One test picks a spec and adds it to the cart, one
 * follows a goods onto the often-buy list and adds it from there, and one uses the menu's share
 * and contact entries. Cart contents are compared as the sku_id x num string that GoodsSteps.cart
 * builds.
 */
package com.yc.ycshop.shopping;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import q.rorbin.badgeview.QBadgeView;

import static com.yc.ycshop.shopping.GoodsSteps.cart;
import static com.yc.ycshop.shopping.GoodsSteps.clickForToast;
import static com.yc.ycshop.shopping.GoodsSteps.laidOut;
import static com.yc.ycshop.shopping.GoodsSteps.open;
import static com.yc.ycshop.shopping.GoodsSteps.root;
import static com.yc.ycshop.shopping.GoodsSteps.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 15, 16, 19, 20: the goods detail shows the server's goods, adds a spec to the cart and the often-buy list, shares, calls. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    private static String text(ShoppingAct act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedSpecGoesToTheCartAndTheBadgeCountsIt() throws Exception {
        GoodsSteps.login();
        ShoppingAct act = open(GoodsDetailFrag.class, "s_goods_id", "103");
        View root = root(act);
        waitText(root, "汇源100%橙汁");
        assertTrue(text(act, R.id.tv_price).contains("9.90"));
        // Picking the 2L spec moves the price from 9.90 to 17.50, and the cart is then expected to
        // hold that spec's sku 1004 once.
        waitText(root, "2L").performClick();
        TestSupport.waitFor(() -> text(act, R.id.tv_price).contains("17.50"));
        clickForToast(act.findViewById(R.id.btn), "已加入购物篮");
        assertEquals("1004x1", cart());
        QBadgeView badge = TestSupport.viewOfType(root, QBadgeView.class);
        TestSupport.waitFor(() -> "1".equals(badge.getBadgeText()));
    }

    @Test
    public void addToListPutsTheGoodsOnTheOftenBuyList() throws Exception {
        GoodsSteps.login();
        ShoppingAct act = open(GoodsDetailFrag.class, "s_goods_id", "105");
        View follow = waitText(root(act), "加入清单");
        clickForToast(follow, "已加入常购清单");
        // The button label switches to 已加入清单 once the follow has been answered.
        assertEquals("已加入清单", text(act, R.id.tv_follow));

        View list = root(open(OftenBuyFragment.class));
        View row = waitText(list, "鲁花5S压榨一级花生油");
        waitText(list, "粮油调味");
        // Climbs from the name text to the ancestor row that holds the row's add button.
        while (row.findViewById(R.id.iv_often_buy_add) == null) {
            row = (View) row.getParent();
        }
        // Adding from the often-buy list puts the followed goods into the cart as sku 1007, one
        // piece.
        clickForToast(row.findViewById(R.id.iv_often_buy_add), "加入购物车成功");
        assertEquals("1007x1", cart());
    }

    @Test
    public void shareAnswersCancelledAndCallDialsTheShop() throws Exception {
        GoodsSteps.login();
        // Granted up front so that the share flow runs with write-storage permission already held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShoppingAct act = open(GoodsDetailFrag.class, "s_goods_id", "101");
        waitText(root(act), "可口可乐");

        act.findViewById(R.id.ttv_menu).performClick();
        // The menu opens as a PopupWindow whose content gets no layout pass here, so it goes
        // through laidOut before it is searched by text.
        View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GoodsSteps.rowOf(TestSupport.viewWithText(laidOut(menu), "分享商品")).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // Clearing old toasts first means the wait below ends only on the toast raised by the
        // share answer.
        ShadowToast.reset();
        android.widget.ListView platforms = board.getListView();
        // Taps the first platform in the share board's list; the expected toast names 微信好友 and
        // reports the share as cancelled.
        platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("微信好友 已取消分享!", ShadowToast.getTextOfLatestToast());

        act.findViewById(R.id.ttv_menu).performClick();
        menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GoodsSteps.rowOf(TestSupport.viewWithText(laidOut(menu), "联系商家")).performClick();
        Intent dial = Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial Intent must carry the shop's number as a tel: URI; ACTION_DIAL opens the dialer
        // without placing the call.
        assertEquals("tel:010-85001001", dial.getDataString());
    }
}
