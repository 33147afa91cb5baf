/*
 * Drives checkout end to end against the test server. A cart is seeded through direct calls, and
 * ShoppingCartAct's submit button starts ShoppingAct on the confirmation fragment. The test then
 * picks another address, a shipping way, a pay way and a coupon through the same views a user
 * taps. It waits for the screen to show each choice before the next step, since the fragment loads
 * its data and totals asynchronously. The order is then placed and read back from the server to
 * check the paid amount, the empty buyer message, the pay way and which cart lines were used.
 */
package com.yc.ycshop.shopping;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.quavitec.bzframeworkfoundation.BZValue;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** Job 22: 结算 opens the order confirmation; address, shipping, pay way and a coupon are chosen and the order is made from the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ConfirmOrderFragmentTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    @Test
    public void checkoutWithOtherAddressShippingPayWayAndCoupon_makesTheOrderFromTheCart() throws Exception {
        Cart cart = new Cart(server.get()).add(1001, 2).add(1010, 1);
        cart.call("shopapp/shop/issue/coupon/1");
        cart.call("shopapp/store/address/add", "store_id", "1", "province", "110000", "city", "110100", "district", "110101", "address", "东四北大街5号");
        // Unchecks the 1010 line (is_check 0), so only the two of 1001 are checked out; the last
        // two assertions expect 1001 gone from the cart and 1010 still at 1.
        cart.call("shopapp/cart/checkedCart", "cart_id", "" + ShoppingCartFragTest.line(cart, 1010).get("cart_id"), "is_check", "0", "type", "1");

        ShoppingCartAct cartAct = Robolectric.buildActivity(ShoppingCartAct.class, new Intent()
                .putExtra("what_ultimate_key", "key_ultimate_frag_jump").putExtra("ultimate_jump_class", ShoppingCartFrag.class)
                .putExtra("needback", true)).setup().get();
        // Submitting before the cart list shows a row would check out before the screen has its
        // server data.
        TestSupport.waitFor(() -> TestSupport.viewWithText(cartAct.getWindow().getDecorView(), "可口可乐") != null);
        cartAct.findViewById(R.id.btn_submit).performClick();
        // Under Robolectric the submit click only records the started Intent, so the test builds
        // ShoppingAct from that Intent itself.
        ShoppingAct act = Robolectric.buildActivity(ShoppingAct.class, Shadows.shadowOf(cartAct).getNextStartedActivity()).setup().get();
        ConfirmOrderFragment confirm = (ConfirmOrderFragment) Cart.top(act);
        View screen = act.getWindow().getDecorView();
        // ¥105.60 is the total before the coupon; the 满100减10 coupon picked below must bring it
        // down by 10 to ¥95.60.
        TestSupport.waitFor(() -> "¥105.60".equals(TestSupport.text(screen, R.id.tv_total_price)));

        // the store's other address
        screen.findViewById(R.id.rl).performClick();
        Cart.click(screen, "东四北大街5号");
        // Waiting for the confirmation fragment to be on top again shows that the address list
        // closed after the pick.
        TestSupport.waitFor(() -> Cart.top(act) == confirm && TestSupport.viewWithText(screen, "地址: 北京市-北京市-东城区 东四北大街5号") != null);

        // shipping: 商家配送; pay way: 货到付款
        screen.findViewById(R.id.lin_distribution).performClick();
        PopupWindow popup = confirm.findPopup(1);
        Cart.click(popup.getContentView(), "商家配送");
        TestSupport.waitFor(() -> "商家配送".equals(TestSupport.text(screen, R.id.tv_distribution)));
        screen.findViewById(R.id.lin_payment).performClick();
        Cart.click(confirm.getDialog(2).getWindow().getDecorView(), "货到付款");
        assertEquals("货到付款", TestSupport.text(screen, R.id.tv_payment));

        // the shop's coupon 满100减10
        screen.findViewById(R.id.rl_coupon).performClick();
        TestSupport.waitFor(() -> act.getSupportFragmentManager().findFragmentByTag("couponDialog") != null);
        View dialog = ((android.support.v4.app.DialogFragment) act.getSupportFragmentManager().findFragmentByTag("couponDialog")).getDialog().getWindow().getDecorView();
        Cart.click(dialog, "满100减10");
        dialog.findViewById(R.id.tv_submit).performClick();
        TestSupport.waitFor(() -> "¥95.60".equals(TestSupport.text(screen, R.id.tv_total_price)));

        // reopened and confirmed without a change, the dialog keeps the chosen coupon
        screen.findViewById(R.id.rl_coupon).performClick();
        TestSupport.waitFor(() -> act.getSupportFragmentManager().findFragmentByTag("couponDialog") != null);
        ((android.support.v4.app.DialogFragment) act.getSupportFragmentManager().findFragmentByTag("couponDialog")).getDialog().findViewById(R.id.tv_submit).performClick();
        // Waiting for the dialog to go keeps the order click from racing it; the later pay_money
        // check of 95.60 then shows that the coupon survived the reopen.
        TestSupport.waitFor(() -> act.getSupportFragmentManager().findFragmentByTag("couponDialog") == null);

        // a message typed for the shop and then cleared is not sent
        android.widget.TextView message = screen.findViewById(R.id.order_message);
        message.setText("请放门口");
        message.setText("");

        screen.findViewById(R.id.btn).performClick();
        TestSupport.waitFor(() -> Cart.top(act) instanceof OrderCompletedFragment);
        Map<String, Object> order = cart.lastOrder();
        assertEquals("95.60", order.get("pay_money"));
        assertEquals("", ((Map<String, Object>) cart.call("shopapp/user/order/detail/" + order.get("order_id")).get("data")).get("buyer_message"));
        // The chosen 货到付款 is stored on the server as payment_type 4.
        assertEquals(4, BZValue.toInt(order.get("payment_type")));
        assertEquals(0, ShoppingCartFragTest.num(cart, 1001));
        assertEquals(1, ShoppingCartFragTest.num(cart, 1010));
    }
}
