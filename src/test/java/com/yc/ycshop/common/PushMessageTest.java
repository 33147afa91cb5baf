/*
 * Feeds the push receiver the broadcast for a tapped notification and checks which screen it
 * starts. opened calls the receiver directly and returns the intent it started. The order test
 * creates a real order on the server first, so the named order detail screen has data to load. The
 * second test covers extras that name no screen.
 */
package com.yc.ycshop.common;

import android.content.Intent;

import com.velmevia.yxgongying.bzpush.BZPushMessageEntryReceiver;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.own.MyTabSupport;
import com.yc.ycshop.own.order.OrderDetailFrag;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/**
 * Job 49: a tapped push notification opens the screen its extras name, hosted by NotifyActivity.
 * The push service is a stand-in that delivers nothing, so the test hands the receiver the
 * broadcast JPush sends when a notification is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    /**
     * The receiver starts its screen from the application context, so the started intent is read
     * from the application's shadow rather than from an activity's.
     */
    private static Intent opened(String extras) {
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        push.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "订单提交成功");
        push.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        new BZPushMessageEntryReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void orderNotificationOpensThatOrder() throws Exception {
        // Logs in first so a token exists for the cart and order calls and for the order detail
        // screen's requests.
        TestSupport.loginAs("13900000000", "123456");
        String token = MyTabSupport.token();
        // Adds one item to the cart so createOrder has something to order; the order's data map
        // holds the new order_id.
        MyTabSupport.call(server.get(), "shopapp/cart/add?sku_id=1007&num=1", token);
        Map<String, Object> order = (Map<String, Object>) MyTabSupport.call(server.get(),
                "shopapp/cart/createOrder?address_id=&shipping_type=1&payment_type=1", token).get("data");

        // The extras JSON names the fragment class to show and passes the order id under the key
        // that fragment reads.
        Intent next = opened("{\"ultimate_jump_class\":\"" + OrderDetailFrag.class.getName() + "\",\"s_order_id\":\"" + order.get("order_id") + "\"}");
        assertEquals(NotifyActivity.class.getName(), next.getComponent().getClassName());
        NotifyActivity act = Robolectric.buildActivity(NotifyActivity.class, next).setup().get();
        // This product name appears only once the detail of the just-created order has loaded.
        TestSupport.waitFor(() -> TestSupport.viewWithText(act.getWindow().getDecorView(), "鲁花5S压榨一级花生油") != null);
        assertEquals(String.valueOf(order.get("order_id")), TestSupport.fragmentOf(act, OrderDetailFrag.class).getArguments().getString("s_order_id"));
    }

    @Test
    public void notificationNamingNoScreenOpensTheApp() {
        // With no ultimate_jump_class in the extras, the receiver is expected to open the welcome
        // screen and copy the extras onto its intent as plain string extras.
        Intent next = opened("{\"message_id\":\"3\"}");
        assertEquals("com.yc.ycshop.main.WelcomeActivity", next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("message_id"));
    }
}
