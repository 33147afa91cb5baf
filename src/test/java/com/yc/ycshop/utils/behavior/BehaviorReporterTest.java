/*
 * Robolectric test that the app posts user actions to the server's monitoring records, read back
 * through dev/monitoring. It logs in and waits for the first record (behavior 1), then opens
 * MainActivity from the login's next intent. It adds the cola from the home tab with the plus key
 * and waits for the second record (behavior 8, with type, shop_id and goods_id).
 */
package com.yc.ycshop.utils.behavior;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.own.MyTabSupport;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** Job 51: BehaviorReporter sends the user's actions to data/monitoring. */
@RunWith(RobolectricTestRunner.class)
public class BehaviorReporterTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> reports() throws Exception {
        // Reads the server's list of received reports, in arrival order.
        return (List<Map<String, Object>>) MyTabSupport.call(server.get(), "dev/monitoring", null).get("data");
    }

    /** The login reports behaviour 1; a goods put in the cart from the home tab reports 8 with its shop and goods. */
    @Test
    public void loginAndCartAddAreReported() throws Exception {
        Activity login = TestSupport.loginAs("13900000000", "123456");
        // The reports arrive asynchronously, so the test polls until the count reaches 1; the
        // checked exception is rethrown unchecked because the lambda cannot throw it.
        TestSupport.waitFor(() -> {
            try {
                return reports().size() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Map<String, Object> first = reports().get(0);
        assertEquals("1", first.get("behavior"));
        assertEquals("android", first.get("equipment_type"));
        assertEquals("39.5426", first.get("latitude"));   // no location saved: the code's default

        Intent intent = Shadows.shadowOf(login).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // initJumpFragment() gives the home fragment whose view holds the goods list.
        View home = main.initJumpFragment().getView();
        TestSupport.waitFor(() -> TestSupport.viewWithText(home, "可口可乐") != null);
        View row = TestSupport.viewWithText(home, "可口可乐");
        // Climbs to the goods row goodsitem_ll so that its own AmountView's plus key is pressed.
        while (row.getId() != R.id.goodsitem_ll) {
            row = (View) row.getParent();
        }
        TestSupport.viewWithText(row.findViewById(R.id.amoutview), "+").performClick();
        TestSupport.waitFor(() -> {
            try {
                return reports().size() == 2;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The second report is the cart add: behavior 8, type 1, shop 1 and goods 101.
        Map<String, Object> cart = reports().get(1);
        assertEquals("8", cart.get("behavior"));
        assertEquals("1", cart.get("type"));
        assertEquals("1", cart.get("shop_id"));
        assertEquals("101", cart.get("goods_id"));
    }
}
