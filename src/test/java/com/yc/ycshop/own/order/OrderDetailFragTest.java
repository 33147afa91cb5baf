/*
 * Makes an unpaid oil order and a shipped cola order, then opens the detail from the cola's row on
 * the to-receive tab. It checks that the Intent carries the order id as a string, and that the
 * header, footer and goods rows show its status, shop, address, totals and quantity.
 */
package com.yc.ycshop.own.order;

import android.content.Intent;
import android.view.View;

import com.quavitec.bzframeworkcomponent.viewpager.NavigationTabLayout;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.own.OwnAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 27: an order row opens OrderDetailFrag with its lines, totals, address and state. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailFragTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule().loggedIn();

    @Test
    public void orderRowOpensItsDetail() {
        // An order in another state, which must not appear on tab 3.
        Orders.toPay(Orders.OIL, 1);
        int id = Orders.toReceive(Orders.COLA, 2);
        OwnAct act = Orders.open(MyOrdersFrag.class, "i_position", 3);
        NavigationTabLayout tabs = TestSupport.viewOfType(Orders.shown(act, MyOrdersFrag.class).getView(), NavigationTabLayout.class);
        Intent intent = Orders.starts(act, Orders.row((OrderListBaseFrag) tabs.getPagerFragment(3), "待收货"));
        // The id travels as a String extra, so it is compared as a string.
        assertEquals(String.valueOf(id), intent.getStringExtra("s_order_id"));

        OrderDetailFrag detail = Orders.openDetail(intent);
        // The status, shop and address live in the first header view; the money totals are in the
        // first footer view.
        View page = (View) detail.getHeaderViews().get(0), foot = (View) detail.getFooterViews().get(0);
        assertEquals("待收货", TestSupport.text(page, R.id.tv_status));
        assertEquals("鲜达饮品供应链", TestSupport.text(page, R.id.shopname));
        assertTrue(TestSupport.text(page, R.id.tv_address), TestSupport.text(page, R.id.tv_address).startsWith("地址:") && TestSupport.text(page, R.id.tv_address).endsWith("建国路88号"));
        // The goods total and the amount to pay are equal because the shipping fee below is zero.
        assertEquals("¥ 105.60", TestSupport.text(foot, R.id.tv_total_price));
        assertEquals("+ ¥ 0.00", TestSupport.text(foot, R.id.tv_shipping_fee));
        assertEquals("¥ 105.60", TestSupport.text(foot, R.id.tv_payment));
        // The goods row shows the quantity of 2 ordered above.
        assertEquals("数量: 2", TestSupport.text(Orders.row(detail.getRecyclerView(), "可口可乐"), R.id.tv_num));
    }
}
