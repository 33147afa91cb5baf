/*
 * Makes one order in after-sale state and one awaiting shipment. It then follows the My tab's
 * order_5 entry into AfterSaleGoodsFrag and checks that only the after-sale order is listed, with
 * its refund state, item count and total.
 */
package com.yc.ycshop.own.order;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.own.OwnFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** Job 30: the My tab's 售后 entry lists the orders in after-sale state, with each line's refund state. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleGoodsFragTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule().loggedIn();

    @Test
    public void afterSaleEntryListsOnlyAfterSaleOrders() {
        // The two-cola order is moved into after-sale; the oil order awaiting shipment must not
        // appear in this list.
        Orders.afterSale(Orders.COLA, 2);
        Orders.toShip(Orders.OIL, 1);
        OwnAct my = Orders.open(OwnFragment.class);
        // order_5 is the after-sale entry on the My tab; its Intent is launched by hand because
        // Robolectric only records it.
        Intent entry = Orders.starts(my, my.findViewById(R.id.order_5));
        OwnAct act = Robolectric.buildActivity(OwnAct.class, entry).setup().get();
        AfterSaleGoodsFrag list = Orders.shown(act, AfterSaleGoodsFrag.class);
        // Waiting for exactly one row also proves that the to-ship order was filtered out.
        assertEquals(Arrays.asList("买家申请退款"), Orders.texts(list, R.id.tv_status, 1));
        View goods = Orders.row(list, "可口可乐");
        assertEquals("共2件商品，合计", ((TextView) goods.findViewById(R.id.item_num)).getText().toString());
        // The row total is for the two colas of the after-sale order.
        assertEquals("¥105.60", ((TextView) goods.findViewById(R.id.item_price)).getText().toString());
    }
}
