/*
 * Covers the page that ShoppingAct shows after an order is made, with the order's id, trade number
 * and pay code in the Intent extras. One test makes an order directly on the server and checks the
 * unpaid state the page reads back. It then switches the pay way to cash on delivery through the
 * page's dialog and checks the server's order. The other test checks out through the app with
 * balance pay, cancels the password keyboard, opens the order's detail from the page and pays
 * there, first with a wrong password and then with an accepted one.
 */
package com.yc.ycshop.shopping;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.quavitec.bzframeworkfoundation.BZValue;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.own.order.OrderDetailFrag;
import com.yc.ycshop.own.order.Orders;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Job 24: the completed page asks the order's pay state, shows it, pays again another way, and opens the order's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class OrderCompletedFragmentTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    @Test
    public void showsTheUnpaidOrder_thenPaysAgainByCashOnDelivery() throws Exception {
        Cart cart = new Cart(server.get()).add(1007, 1);
        // The order is made through the API with payment_type 1 and shipping_type 1, so the page
        // opens on an unpaid order without any checkout screens.
        Map<String, Object> made = (Map<String, Object>) cart.call("shopapp/cart/createOrder", "payment_type", "1", "shipping_type", "1").get("data");
        ShoppingAct act = Robolectric.buildActivity(ShoppingAct.class, new Intent()
                .putExtra("what_ultimate_key", "key_ultimate_frag_jump").putExtra("ultimate_jump_class", OrderCompletedFragment.class)
                .putExtra("s_order_id", (String) made.get("order_id")).putExtra("out_trade_no", (String) made.get("out_trade_no"))
                .putExtra("s_payment_code", "1")).setup().get();
        View screen = act.getWindow().getDecorView();
        // The page loads the pay state itself, so the labels are read only after 待支付 shows.
        TestSupport.waitFor(() -> "待支付".equals(TestSupport.text(screen, R.id.tv_temp)));
        assertEquals("金穗粮油批发中心", TestSupport.text(screen, R.id.shop_name));
        assertEquals("订单尚未支付，请尽快完成支付", TestSupport.text(screen, R.id.tv_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_pay).getVisibility());

        // 更换支付方式 -> 货到付款
        screen.findViewById(R.id.btn_return).performClick();
        // btn_return opens the pay-way dialog, which is looked up on the top fragment with
        // getDialog(2), the same index ConfirmOrderFragmentTest uses.
        Cart.click(((OrderCompletedFragment) Cart.top(act)).getDialog(2).getWindow().getDecorView(), "货到付款");
        TestSupport.waitFor(() -> "下单成功".equals(TestSupport.text(screen, R.id.tv_temp)));
        assertEquals("即将为你发货", TestSupport.text(screen, R.id.tv_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_continue).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_pay).getVisibility());
        // On the server, the switch shows as payment_type 4 with order_status 1.
        assertEquals(4, BZValue.toInt(cart.lastOrder().get("payment_type")));
        assertEquals(1, BZValue.toInt(cart.lastOrder().get("order_status")));
    }

    @Test
    public void detailOpensTheOrder_whosePayNowPaysByBalanceWithThePassword() throws Exception {
        Cart cart = new Cart(server.get()).add(1001, 1);
        ShoppingAct act = Cart.checkout("余额支付");
        // Balance pay opens a keyboard for the pay password; cancelling it leaves the order
        // unpaid, so the page shows 待支付.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_num1) != null);
        ShadowDialog.getLatestDialog().cancel();
        View screen = act.getWindow().getDecorView();
        TestSupport.waitFor(() -> Cart.top(act) instanceof OrderCompletedFragment && "待支付".equals(TestSupport.text(screen, R.id.tv_temp)));
        OrderDetailFrag detail = Orders.openDetail(Orders.starts(act, screen.findViewById(R.id.btn_detail)));
        View page = (View) detail.getHeaderViews().get(0), foot = (View) detail.getFooterViews().get(0);
        assertEquals("待付款", TestSupport.text(page, R.id.tv_status));
        assertNotNull(TestSupport.viewWithText(detail.getRecyclerView(), "可口可乐"));

        // Six taps of 1 are refused: the toast reports a wrong password and pay_status stays 0.
        payNow(foot, R.id.tv_one, R.id.tv_one, R.id.tv_one, R.id.tv_one, R.id.tv_one, R.id.tv_one);
        TestSupport.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, BZValue.toInt(cart.lastOrder().get("pay_status")));

        // The keys 1 to 6 are accepted: the footer's lin block goes and pay_status becomes 2.
        payNow(foot, R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four, R.id.tv_five, R.id.tv_six);
        TestSupport.waitFor(() -> foot.findViewById(R.id.lin).getVisibility() == View.GONE);
        assertEquals(2, BZValue.toInt(cart.lastOrder().get("pay_status")));
    }

    /** Taps 立即付款 and types the keys on the pay-password keyboard it opens. */
    private static void payNow(View foot, int... keys) {
        Cart.click(foot, "立即付款");
        // The isShowing check rules out a keyboard already cancelled, such as the one dismissed
        // after checkout; tv_num1 marks the dialog as the keyboard.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_num1) != null);
        Dialog keyboard = ShadowDialog.getLatestDialog();
        for (int key : keys) {
            keyboard.findViewById(key).performClick();
        }
    }
}
