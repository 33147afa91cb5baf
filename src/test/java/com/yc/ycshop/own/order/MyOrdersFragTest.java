/*
 * Covers the order-list screen. The My tab header opens it on the all-orders tab, and each later
 * tab lists only one state. An order row lists each of its goods lines. A list shows ten orders
 * and fetches the next page when scrolled to its end. Orders are made through the server helpers
 * in Orders, and each list is read only after its adapter holds the expected number of rows.
 */
package com.yc.ycshop.own.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.quavitec.bzframeworkcomponent.viewpager.NavigationTabLayout;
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

/** Job 26: the My tab's "我的订单" header opens MyOrdersFrag; each tab lists only its own state. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersFragTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule().loggedIn();

    @Test
    public void headerOpensAllOrdersAndEachTabListsItsState() {
        // One order in each of the four states, with alternating goods, so each state tab has
        // exactly one match.
        Orders.toPay(Orders.COLA, 1);
        Orders.toShip(Orders.OIL, 1);
        Orders.toReceive(Orders.COLA, 2);
        Orders.completed(Orders.OIL, 2);

        OwnAct my = Orders.open(OwnFragment.class);
        Intent header = Orders.starts(my, my.findViewById(R.id.myorder_title));
        OwnAct act = Robolectric.buildActivity(OwnAct.class, header).setup().get();
        MyOrdersFrag orders = Orders.shown(act, MyOrdersFrag.class);
        NavigationTabLayout tabs = TestSupport.viewOfType(orders.getView(), NavigationTabLayout.class);
        // The header opens on tab 0, the all-orders tab.
        assertEquals(0, tabs.getCurrentItem());
        // Tab 0 lists newest first, so the states come out in the reverse of the creation order
        // above.
        assertEquals(Arrays.asList("已完成", "待收货", "待发货", "待付款"), Orders.texts(Orders.tab(tabs, 0), R.id.order_status, 4));
        assertEquals(Arrays.asList("待付款"), Orders.texts(Orders.tab(tabs, 1), R.id.order_status, 1));
        assertEquals(Arrays.asList("待发货"), Orders.texts(Orders.tab(tabs, 2), R.id.order_status, 1));
        assertEquals(Arrays.asList("待收货"), Orders.texts(Orders.tab(tabs, 3), R.id.order_status, 1));
        // Tab 4 holds completed orders to review and shows goods names instead of a status, so
        // only the completed oil order's name appears.
        assertEquals(Arrays.asList("鲁花5S压榨一级花生油 5L"), Orders.texts(Orders.tab(tabs, 4), R.id.tv_name, 1));
    }

    @Test
    public void anOrderRowShowsEachOfItsGoods() {
        // Two skus in one cart become one order of two lines: 2 + 3 = 5 items, as the row's count
        // text shows.
        Orders.call("shopapp/cart/add", "sku_id=1002&num=2");
        Orders.call("shopapp/cart/add", "sku_id=1001&num=3");
        Orders.call("shopapp/cart/createOrder", "address_id=&shipping_type=1&payment_type=1");
        OwnAct act = Orders.open(MyOrdersFrag.class, "i_position", 0);
        NavigationTabLayout tabs = TestSupport.viewOfType(Orders.shown(act, MyOrdersFrag.class).getView(), NavigationTabLayout.class);
        OrderListBaseFrag list = (OrderListBaseFrag) tabs.getPagerFragment(0);
        assertEquals(Arrays.asList("共5件商品，合计 "), Orders.texts(list, R.id.tv_num, 1));
        ListView goods = Orders.row(list, "共5件商品，合计 ").findViewById(R.id.lv);
        // One child view per goods line inside the order row's own ListView.
        assertEquals(2, goods.getChildCount());
    }

    @Test
    public void aListShowsTenOrdersAndLoadsTheNextPageWhenScrolledToItsEnd() {
        // Twelve unpaid orders are more than the ten a page holds, so a second page is needed.
        for (int i = 0; i < 12; i++) {
            Orders.toPay(Orders.COLA, 1);
        }
        OwnAct act = Orders.open(MyOrdersFrag.class, "i_position", 1);
        NavigationTabLayout tabs = TestSupport.viewOfType(Orders.shown(act, MyOrdersFrag.class).getView(), NavigationTabLayout.class);
        OrderListBaseFrag list = (OrderListBaseFrag) tabs.getPagerFragment(1);
        // texts waits for exactly ten rows in the adapter: the first page.
        assertEquals(10, Orders.texts(list, R.id.order_status, 10).size());
        RecyclerView rv = list.getRecyclerView();
        rv.scrollToPosition(9);
        // A screen-sized 1920 height is used here instead of the tall layout in Orders.layout, so
        // the list really ends at row 9 and the scroll reaches its end.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // Waits for twelve rows in the adapter, which only the second page can bring.
        Orders.texts(list, R.id.order_status, 12);
    }
}
