/*
 * Robolectric test that checks out with WeChat Pay, then feeds a successful PayResp to the payment
 * library's WeChat entry activity. The response's extData names ConfirmOrderFragment as its
 * target. The entry activity must finish, and the pay screen must open a new completed page in the
 * paid layout, with continue shown and pay again hidden.
 */
package com.yc.ycshop.shopping;

import android.content.Intent;
import android.view.View;

import com.quavitec.bzframeworkpayment.BZWXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 25: WeChat's pay entry posts its result and the pay screen that asked receives it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class WXPayEntryTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    @Test
    public void payEntryResultReachesConfirmOrderFragment_whichOpensTheCompletedPageAsPaid() throws Exception {
        new Cart(server.get()).add(1001, 1);
        ShoppingAct act = Cart.checkout("微信支付");
        TestSupport.waitFor(() -> Cart.top(act) instanceof OrderCompletedFragment);
        // The first completed page is kept so that its replacement can be told apart by identity.
        OrderCompletedFragment unpaid = (OrderCompletedFragment) Cart.top(act);

        // WeChat returns to its entry activity with the result of the request BZPay sent for ConfirmOrderFragment
        BZWXPayEntryActivity entry = Robolectric.buildActivity(BZWXPayEntryActivity.class,
                new Intent().setClassName("com.velmevia.yxgongying", "com.velmevia.yxgongying.wxapi.WXPayEntryActivity")).setup().get();
        PayResp resp = new PayResp();
        // errCode 0 is WeChat's success code.
        resp.errCode = 0;
        // The wx_api_key_target value routes the result to ConfirmOrderFragment.
        resp.extData = "{\"wx_api_key_target\":\"ConfirmOrderFragment\",\"wx_api_key_extra\":\"\"}";
        entry.onResp(resp);

        assertTrue(entry.isFinishing());
        // The result must push a different OrderCompletedFragment instance.
        TestSupport.waitFor(() -> Cart.top(act) instanceof OrderCompletedFragment && Cart.top(act) != unpaid);
        View screen = Cart.top(act).getView();
        // The status text still reads 待支付, while the buttons take the paid layout.
        TestSupport.waitFor(() -> "待支付".equals(TestSupport.text(screen, R.id.tv_temp)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_continue).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_pay).getVisibility());
    }
}
