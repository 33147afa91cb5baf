/*
 * Walks three order actions end to end: cancelling an unpaid order from the list, confirming
 * receipt from the detail screen, and buying again from a completed order's detail. Each step is
 * checked both on screen and through the server's order detail. A second test pays an order on the
 * server behind the open list, so the cancel is refused and the server's message is shown as a
 * toast.
 */
package com.yc.ycshop.own.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.viewpager.NavigationTabLayout;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.shopping.ShoppingAct;
import com.yc.ycshop.shopping.ShoppingCartFrag;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 28: cancel an unpaid order, confirm receipt, buy again; the list and the detail show the new state. */
@RunWith(RobolectricTestRunner.class)
public class OrderActionsTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule().loggedIn();

    @Test
    public void cancelConfirmReceiptAndBuyAgain() {
        // The unpaid cola order is for the cancel step, the shipped oil order for the confirm
        // step.
        int unpaid = Orders.toPay(Orders.COLA, 1), shipped = Orders.toReceive(Orders.OIL, 1);
        OwnAct act = Orders.open(MyOrdersFrag.class, "i_position", 1);
        NavigationTabLayout tabs = TestSupport.viewOfType(Orders.shown(act, MyOrdersFrag.class).getView(), NavigationTabLayout.class);

        // 待付款 → 取消订单: the order is closed and leaves the tab
        OrderListBaseFrag toPay = Orders.tab(tabs, 1);
        // tv_btn0 on an unpaid row is the cancel button; it asks for confirmation in a dialog.
        Orders.row(toPay, "待付款").findViewById(R.id.tv_btn0).performClick();
        Orders.confirmDialog();
        // The server's status "5" and an empty unpaid tab must both hold before going on.
        TestSupport.waitFor(() -> "5".equals(Orders.detail(unpaid).get("order_status")) && toPay.getAdapter2().getDataList().isEmpty());
        // Tab 0 has both orders, newest first; the cancelled cola order was made first, so it is
        // the second row.
        assertEquals(Arrays.asList("已关闭"), Orders.texts(Orders.tab(tabs, 0), R.id.order_status, 2).subList(1, 2));

        // 待收货 → detail → 确认收货: the detail closes, the order is completed and leaves the tab
        OrderListBaseFrag toReceive = Orders.tab(tabs, 3);
        // The row tap starts the detail activity; the Intent is kept so the detail can be opened
        // again later.
        Intent open = Orders.starts(act, Orders.row(toReceive, "待收货"));
        OrderDetailFrag detail = Orders.openDetail(open);
        TestSupport.viewWithText(detail.getRecyclerView(), "确认收货").performClick();
        Orders.confirmDialog();
        // Confirming receipt closes the detail screen.
        TestSupport.waitFor(detail.getActivity()::isFinishing);
        // Status "3" is the completed state on the server.
        assertEquals("3", Orders.detail(shipped).get("order_status"));
        // The detail's result is handed back by hand, since Robolectric does not deliver it; with
        // RESULT_CANCELED the to-receive tab is still expected to empty.
        shadowOf(act).receiveResult(open, Activity.RESULT_CANCELED, null);
        TestSupport.waitFor(() -> toReceive.getAdapter2().getDataList().isEmpty());

        // the order's detail again: 已完成; 再次购买 → 再次购买: its line is back in the cart, and the cart opens
        OrderDetailFrag done = Orders.openDetail(open);
        assertEquals("已完成", ((TextView) ((View) done.getHeaderViews().get(0)).findViewById(R.id.tv_status)).getText().toString());
        // 再次购买 must start ShoppingAct on the cart screen, not another order screen.
        Intent cart = Orders.starts(done.getActivity(), TestSupport.viewWithText(done.getRecyclerView(), "再次购买"));
        assertEquals(ShoppingAct.class.getName(), cart.getComponent().getClassName());
        assertEquals(ShoppingCartFrag.class, cart.getSerializableExtra("ultimate_jump_class"));
        Map<String, Object> lines = Orders.data(Orders.call("shopapp/cart/goodsNum", ""));
        // One line in the cart: the order's goods were put back.
        assertEquals(1.0, lines.get("count"));
    }

    @Test
    public void cancellingAnOrderPaidMeanwhileShowsTheServersMessage() {
        int id = Orders.toPay(Orders.COLA, 1);
        OwnAct act = Orders.open(MyOrdersFrag.class, "i_position", 1);
        NavigationTabLayout tabs = TestSupport.viewOfType(Orders.shown(act, MyOrdersFrag.class).getView(), NavigationTabLayout.class);
        View row = Orders.row(Orders.tab(tabs, 1), "待付款");
        // The order is paid straight on the server while the list still shows it as unpaid.
        Orders.call("root/order/pay", "pay_plat=HUODAOPAY&out_trade_no=" + Orders.detail(id).get("out_trade_no"));
        row.findViewById(R.id.tv_btn0).performClick();
        Orders.confirmDialog();
        // The server refuses the cancel, and its message reaches the user as a toast.
        TestSupport.waitFor(() -> "该订单不能取消".equals(ShadowToast.getTextOfLatestToast()));
        // Status "1", the paid state, is unchanged by the refused cancel.
        assertEquals("1", Orders.detail(id).get("order_status"));
    }
}
