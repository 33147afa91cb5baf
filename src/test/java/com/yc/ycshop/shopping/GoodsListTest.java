/*
 * Opens GoodsListFragment in ShoppingAct as a search and checks how its rows change the server's
 * cart. A row's stepper adds, updates and deletes a cart line, goods with specs go through a spec
 * popup, and a logged-out tap changes nothing. Another test pages the list across a pause and
 * resume. Each step waits for the toast or server state that marks the answer as handled.
 */
package com.yc.ycshop.shopping;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.weight.AmountView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.yc.ycshop.shopping.GoodsSteps.cart;
import static com.yc.ycshop.shopping.GoodsSteps.clickForToast;
import static com.yc.ycshop.shopping.GoodsSteps.open;
import static com.yc.ycshop.shopping.GoodsSteps.root;
import static com.yc.ycshop.shopping.GoodsSteps.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 13: the goods list of a search, its amount controls and the spec popup change the server's cart. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    /** The row of the goods whose name starts with the text. */
    static View row(View root, String name) {
        // Starts at the name's text view and climbs parents until one contains the amoutview
        // stepper, which makes that parent the whole row.
        View v = waitText(root, name);
        while (v.findViewById(R.id.amoutview) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void amountControlsAddChangeAndRemoveTheCartLine() throws Exception {
        GoodsSteps.login();
        View list = root(open(GoodsListFragment.class, "s_params", "可乐", "s_showType", "search"));
        AmountView amount = (AmountView) row(list, "可口可乐").findViewById(R.id.amoutview);
        // The first plus on goods not yet in the cart creates its line. Later taps update the
        // line, and a minus down to 0 removes it, each with its own toast.
        clickForToast(amount.findViewWithTag("plus"), "已加入购物篮");
        assertEquals("1001x1", cart());
        clickForToast(amount.findViewWithTag("plus"), "修改成功");
        assertEquals("1001x2", cart());
        clickForToast(amount.findViewWithTag("minus"), "修改成功");
        clickForToast(amount.findViewWithTag("minus"), "删除成功");
        assertEquals("", cart());
    }

    @Test
    public void scrollingLoadsTheSecondPage() {
        // The ActivityController is kept so the test can pause and resume the same activity later.
        org.robolectric.android.controller.ActivityController<ShoppingAct> host = org.robolectric.Robolectric.buildActivity(ShoppingAct.class,
                GoodsSteps.intent(GoodsListFragment.class, "s_params", "饮", "s_showType", "search")).setup();
        View list = root(host.get());
        waitText(list, "可口可乐");
        RecyclerView rows = TestSupport.viewOfType(list, RecyclerView.class);
        // back from another screen: the list reloads page 1 once, so the next page is still 2
        Object first = ((BZBaseAdapter2<?>) rows.getAdapter()).getDataList().get(0);
        host.pause().resume();
        // The items are compared by identity: a new object in the first slot shows that the resume
        // reloaded page 1.
        TestSupport.waitFor(() -> ((BZBaseAdapter2<?>) rows.getAdapter()).getDataList().get(0) != first);
        // The test scrolls again on every poll until 三得利乌龙茶 shows, since the row count grows as
        // pages arrive.
        TestSupport.waitFor(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return TestSupport.viewWithText(list, "三得利乌龙茶") != null;
        });
        assertNull(TestSupport.viewWithText(list, "青岛啤酒"));
    }

    @Test
    public void goodsWithSpecsGoThroughTheSpecPopup() throws Exception {
        GoodsSteps.login();
        View list = root(open(GoodsListFragment.class, "s_params", "橙汁", "s_showType", "search"));
        row(list, "汇源").findViewById(R.id.iv_quick_add).performClick();
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // The popup's content gets no layout pass of its own, so it is laid out before the test
        // looks for the 2L spec.
        TestSupport.waitFor(() -> TestSupport.viewWithText(GoodsSteps.laidOut(content), "2L") != null);
        TestSupport.viewWithText(content, "2L").performClick();
        // Waits until picking 2L has enabled the submit button.
        TestSupport.waitFor(() -> content.findViewById(R.id.btn_submit).isEnabled());
        // a spec picked here starts at 0, which the server refuses
        GoodsSteps.clickForToast(content.findViewById(R.id.btn_submit), "请选择购买数量");
        ((AmountView) content.findViewById(R.id.v)).findViewWithTag("plus").performClick();
        content.findViewById(R.id.btn_submit).performClick();
        // cartOf is used because the wait's lambda cannot throw the checked exception that cart()
        // declares.
        TestSupport.waitFor(() -> cartOf().equals("1004x1"));
    }

    @Test
    public void loggedOutAmountChangeSendsNothing() throws Exception {
        View list = root(open(GoodsListFragment.class, "s_params", "可乐", "s_showType", "search"));
        AmountView amount = (AmountView) row(list, "可口可乐").findViewById(R.id.amoutview);
        amount.findViewWithTag("plus").performClick();
        // With no login, the tap leaves the stepper at 0.
        assertEquals(0, amount.getNum());
    }

    /**
     * Wraps cart() so lambdas passed to TestSupport.waitFor can call it, turning its checked
     * exception into a RuntimeException.
     */
    static String cartOf() {
        try {
            return cart();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
