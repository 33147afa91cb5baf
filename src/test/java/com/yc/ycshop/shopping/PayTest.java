/*
 * Robolectric tests that check out the cart with each pay way against the test server, then
 * compare the screen with the server's last order. On screen they read the status text tv_temp and
 * which of the pay-again button (btn_pay) and the continue button (btn_continue) is shown. On the
 * server they read pay_status, payment_type and order_status. setUp puts one unit of sku 1001 in
 * the cart before every test, and a test that checks out more than once refills that line before
 * each later checkout. WeChat Pay, Alipay and the bank's H5 page leave the order waiting for
 * payment (待支付).
 */
package com.yc.ycshop.shopping;

import android.app.Dialog;
import android.view.View;

import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkui.BZWebFrag;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 23: the order is paid the chosen way through the app's payment code; outside payments answer unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class PayTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();
    /**
     * Cart client shared by setUp and the assertions; lastOrder() reads back the order that the
     * latest checkout made.
     */
    private Cart cart;

    @Before
    public void setUp() throws Exception {
        cart = new Cart(server.get()).add(1001, 1);
    }

    /**
     * Searches the whole decor view, so the text is found in whichever fragment is on top.
     */
    private static String shown(ShoppingAct act, int id) {
        return TestSupport.text(act.getWindow().getDecorView(), id);
    }

    /**
     * getVisibility() on a null result throws, so the id must exist in the current window.
     */
    private static int visibility(ShoppingAct act, int id) {
        return act.getWindow().getDecorView().findViewById(id).getVisibility();
    }

    @Test
    public void weChatPayGoesThroughBZPay_answersUnpaid_orderStaysUnpaidWithPayAgain() throws Exception {
        // WeChat Pay is expected to record payment_type 1 and pay_status 0, and to show 待支付 with
        // only the pay-again button.
        ShoppingAct act = Cart.checkout("微信支付");
        TestSupport.waitFor(() -> Cart.top(act) instanceof OrderCompletedFragment && "待支付".equals(shown(act, R.id.tv_temp)));
        assertEquals(View.VISIBLE, visibility(act, R.id.btn_pay));
        assertEquals(View.GONE, visibility(act, R.id.btn_continue));
        assertEquals(0, BZValue.toInt(cart.lastOrder().get("pay_status")));
        assertEquals(1, BZValue.toInt(cart.lastOrder().get("payment_type")));
    }

    @Test
    public void otherWays_alipayUnpaid_bankH5InWebFragment_balanceAsksPassword_cashOnDelivery() throws Exception {
        ShoppingAct ali = Cart.checkout("支付宝");
        TestSupport.waitFor(() -> Cart.top(ali) instanceof OrderCompletedFragment && "待支付".equals(shown(ali, R.id.tv_temp)));
        // Alipay is recorded as payment_type 2.
        assertEquals(2, BZValue.toInt(cart.lastOrder().get("payment_type")));

        // Each further checkout starts from a refilled line of sku 1001.
        cart.add(1001, 1);
        ShoppingAct bank = Cart.checkout("农行支付");
        TestSupport.waitFor(() -> Cart.top(bank) instanceof BZWebFrag);
        String url = BZValue.toStr(Cart.top(bank).getArguments().get("s_web_load_url"));
        // The load URL must begin with the server's /root/pay/h5 address carrying this order's
        // out_trade_no; startsWith lets more query parameters follow.
        assertTrue(url, url.startsWith(server.get().baseUrl() + "/root/pay/h5?out_trade_no=" + cart.lastOrder().get("out_trade_no")));
        // Leaving the web page returns to the completed page, which still shows 待支付.
        bank.getSupportFragmentManager().popBackStackImmediate();
        TestSupport.waitFor(() -> Cart.top(bank) instanceof OrderCompletedFragment && "待支付".equals(shown(bank, R.id.tv_temp)));

        cart.add(1001, 1);
        ShoppingAct balance = Cart.checkout("余额支付");
        // The wait needs a dialog that holds the digit field tv_num1, so an earlier dialog of
        // another kind does not end it.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_num1) != null);
        // Cancelling the password keyboard leaves the balance order unpaid.
        ShadowDialog.getLatestDialog().cancel();
        TestSupport.waitFor(() -> Cart.top(balance) instanceof OrderCompletedFragment && "待支付".equals(shown(balance, R.id.tv_temp)));

        cart.add(1001, 1);
        ShoppingAct cod = Cart.checkout("货到付款");
        // Cash on delivery shows its own label, shows continue instead of pay again, and sets
        // order_status to 1.
        TestSupport.waitFor(() -> Cart.top(cod) instanceof OrderCompletedFragment && "货到付款".equals(shown(cod, R.id.tv_temp)));
        assertEquals(View.VISIBLE, visibility(cod, R.id.btn_continue));
        assertEquals(View.GONE, visibility(cod, R.id.btn_pay));
        assertEquals(1, BZValue.toInt(cart.lastOrder().get("order_status")));
    }

    @Test
    public void balancePay_wrongPasswordIsRefused_rightOnePaysTheOrder() throws Exception {
        ShoppingAct act = Cart.checkout("余额支付");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_num1) != null);
        Dialog keyboard = ShadowDialog.getLatestDialog();
        // Six presses of the "one" key enter 111111, which the server rejects with 支付密码错误 (wrong
        // payment password); the keyboard stays open and pay_status stays 0.
        for (int key : new int[]{R.id.tv_one, R.id.tv_one, R.id.tv_one, R.id.tv_one, R.id.tv_one, R.id.tv_one}) {
            keyboard.findViewById(key).performClick();
        }
        TestSupport.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(keyboard.isShowing());
        assertEquals(0, BZValue.toInt(cart.lastOrder().get("pay_status")));

        // Six deletes first empty the six wrong digits, so the following six keys make up 123456
        // by themselves.
        for (int key : new int[]{R.id.tv_ic_del, R.id.tv_ic_del, R.id.tv_ic_del, R.id.tv_ic_del, R.id.tv_ic_del, R.id.tv_ic_del,
                R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four, R.id.tv_five, R.id.tv_six}) {
            keyboard.findViewById(key).performClick();
        }
        // The accepted password shows 支付成功 (payment succeeded), closes the keyboard, and records
        // pay_status 2 with payment_type 3 for balance.
        TestSupport.waitFor(() -> Cart.top(act) instanceof OrderCompletedFragment && "支付成功".equals(shown(act, R.id.tv_temp)));
        assertFalse(keyboard.isShowing());
        assertEquals(2, BZValue.toInt(cart.lastOrder().get("pay_status")));
        assertEquals(3, BZValue.toInt(cart.lastOrder().get("payment_type")));
    }

    @Test
    public void submitWithoutPayWay_isStoppedByTheScreensOwnCheck() throws Exception {
        // A null pay way submits with none chosen; the screen's toast stops it, the page stays on
        // ConfirmOrderFragment and the server cart still holds 1 of sku 1001.
        ShoppingAct act = Cart.checkout(null);
        TestSupport.waitFor(() -> "请选择支付方式".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Cart.top(act) instanceof ConfirmOrderFragment);
        assertEquals(1, ShoppingCartFragTest.num(cart, 1001));
    }
}
