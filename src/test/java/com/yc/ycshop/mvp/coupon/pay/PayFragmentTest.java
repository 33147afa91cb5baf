/*
 * Exercises paying a shop a sum the user types in. openPayFromShop logs in, opens shop 1's index
 * page in ShoppingAct and taps its pay area. It checks that the started intent targets
 * PayFragment, builds OwnAct from it and waits until the payment option is shown. One test submits
 * a valid sum and expects the failure toast once the outside payment reports unpaid. The other
 * submits zero, an empty field and a lone decimal point, and expects each one to be refused with
 * the same toast.
 */
package com.yc.ycshop.mvp.coupon.pay;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.shop.ShopIndexFragment;
import com.yc.ycshop.shopping.ShoppingAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PayFragmentTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    /** Logs in, opens shop 1 and taps its pay area, then opens the pay screen it starts. */
    private OwnAct openPayFromShop() {
        // Logs in before any screen is built, so each screen starts with the session already
        // saved.
        TestSupport.loginAs("13900000000", "123456");
        Intent intent = new Intent().putExtra("what_ultimate_key", "key_ultimate_frag_jump")
                .putExtra("ultimate_jump_class", ShopIndexFragment.class).putExtra("s_shop_id", "1");
        ShoppingAct shop = Robolectric.buildActivity(ShoppingAct.class, intent).setup().get();
        View shopRoot = shop.getWindow().getDecorView();
        // Waiting for the shop name keeps the tap from happening before the shop data has loaded.
        TestSupport.waitFor(() -> "鲜达饮品供应链".equals(((TextView) shopRoot.findViewById(R.id.shop_name)).getText().toString()));
        shopRoot.findViewById(R.id.lay_pay).performClick();
        Intent pay = Shadows.shadowOf(shop).getNextStartedActivity();
        // The pay screen is a fragment hosted by OwnAct and named by the ultimate_jump_class
        // extra.
        assertEquals(PayFragment.class, pay.getSerializableExtra("ultimate_jump_class"));
        OwnAct act = Robolectric.buildActivity(OwnAct.class, pay).setup().get();
        View root = act.getWindow().getDecorView();
        TestSupport.waitFor(() -> TestSupport.viewWithText(root, "微信支付") != null);
        return act;
    }

    @Test
    public void payingAShopASumGoesToTheOutsidePaymentWhichAnswersUnpaid() {
        OwnAct act = openPayFromShop();
        View root = act.getWindow().getDecorView();
        assertEquals("鲜达饮品供应链", ((TextView) root.findViewById(R.id.tv_shop_name)).getText().toString());
        ((EditText) root.findViewById(R.id.et_price)).setText("88.50");
        root.findViewById(R.id.tv_submit).performClick();
        // shop/gather/money, transfer/pay, WeChat (unpaid), then mall/transfer/order/status says unpaid
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aZeroAmountIsRefusedAndAnEmptyOneSendsNothing() {
        OwnAct act = openPayFromShop();
        View root = act.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.et_price)).setText("0");
        root.findViewById(R.id.tv_submit).performClick();
        TestSupport.waitFor(() -> "请输入正确的金额".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) root.findViewById(R.id.et_price)).setText("");
        root.findViewById(R.id.tv_submit).performClick();
        // no request: the presenter would show its loading dialog for shop/gather/money
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TestSupport.waitFor(() -> "请输入正确的金额".equals(ShadowToast.getTextOfLatestToast()));
        // a lone decimal point, which the amount field accepts, is refused the same way
        ShadowToast.reset();
        ((EditText) root.findViewById(R.id.et_price)).setText(".");
        root.findViewById(R.id.tv_submit).performClick();
        TestSupport.waitFor(() -> "请输入正确的金额".equals(ShadowToast.getTextOfLatestToast()));
    }
}
