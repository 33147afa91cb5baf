package com.yc.ycshop.shopping;

import android.content.Intent;
import android.view.View;

import com.quavitec.bzframeworkfoundation.BZValue;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** Job 24: the completed page asks the order's pay state, shows it, and pays again another way. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class OrderCompletedFragmentTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    @Test
    public void showsTheUnpaidOrder_thenPaysAgainByCashOnDelivery() throws Exception {
        Cart cart = new Cart(server.get()).add(1007, 1);
        Map<String, Object> made = (Map<String, Object>) cart.call("shopapp/cart/createOrder", "payment_type", "1", "shipping_type", "1").get("data");
        ShoppingAct act = Robolectric.buildActivity(ShoppingAct.class, new Intent()
                .putExtra("what_ultimate_key", "key_ultimate_frag_jump").putExtra("ultimate_jump_class", OrderCompletedFragment.class)
                .putExtra("s_order_id", (String) made.get("order_id")).putExtra("out_trade_no", (String) made.get("out_trade_no"))
                .putExtra("s_payment_code", "1")).setup().get();
        View screen = act.getWindow().getDecorView();
        TestSupport.waitFor(() -> "待支付".equals(ShoppingCartFragTest.text(screen, R.id.tv_temp)));
        assertEquals("金穗粮油批发中心", ShoppingCartFragTest.text(screen, R.id.shop_name));
        assertEquals("订单尚未支付，请尽快完成支付", ShoppingCartFragTest.text(screen, R.id.tv_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_pay).getVisibility());

        // 更换支付方式 -> 货到付款
        screen.findViewById(R.id.btn_return).performClick();
        Cart.click(((OrderCompletedFragment) Cart.top(act)).getDialog(2).getWindow().getDecorView(), "货到付款");
        TestSupport.waitFor(() -> "下单成功".equals(ShoppingCartFragTest.text(screen, R.id.tv_temp)));
        assertEquals("即将为你发货", ShoppingCartFragTest.text(screen, R.id.tv_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_continue).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_pay).getVisibility());
        assertEquals(4, BZValue.toInt(cart.lastOrder().get("payment_type")));
        assertEquals(1, BZValue.toInt(cart.lastOrder().get("order_status")));
    }
}
