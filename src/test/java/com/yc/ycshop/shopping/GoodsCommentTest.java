/*
 * Opens the reviews page of goods 101 in ShoppingAct, waits for its first rows from the test
 * server and scrolls to the end so that another page is fetched.
 */
package com.yc.ycshop.shopping;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yc.ycshop.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.yc.ycshop.shopping.GoodsSteps.open;
import static com.yc.ycshop.shopping.GoodsSteps.root;
import static com.yc.ycshop.shopping.GoodsSteps.waitText;

/** Job 17: the reviews page pages through the server's reviews of a goods. */
@RunWith(RobolectricTestRunner.class)
public class GoodsCommentTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    @Test
    public void reviewsPageOnScrolling() {
        ShoppingAct act = open(GoodsCommentFragment.class, "s_goods_id", "101");
        View root = root(act);
        waitText(root, "评价");
        RecyclerView list = TestSupport.viewOfType(root, RecyclerView.class);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 5);
        // Scrolling to the last row triggers the next page request; the count rising from at least
        // 5 to at least 10 shows that the page arrived.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 10);
    }
}
