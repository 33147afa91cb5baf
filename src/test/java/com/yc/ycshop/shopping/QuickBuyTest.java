/*
 * Robolectric test that logs in, opens the quick-buy tab of MainActivity, picks the 粮油 (grain and
 * oil) category in its popup, and adds the listed peanut oil to the cart with the plus key. The
 * cart is then expected to read "1007x1".
 */
package com.yc.ycshop.shopping;

import android.app.Activity;
import android.view.View;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.weight.AmountView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static com.yc.ycshop.shopping.GoodsSteps.cart;
import static com.yc.ycshop.shopping.GoodsSteps.clickForToast;
import static com.yc.ycshop.shopping.GoodsSteps.laidOut;
import static com.yc.ycshop.shopping.GoodsSteps.waitText;
import static org.junit.Assert.assertEquals;

/** Job 14: the quick-buy tab lists a category chosen in its category popup and adds its goods to the cart. */
@RunWith(RobolectricTestRunner.class)
public class QuickBuyTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    @Test
    public void categoryFromThePopupListsItsGoodsThatGoToTheCart() throws Exception {
        Activity login = TestSupport.loginAs("13900000000", "123456");
        // MainActivity is built from the intent the login screen started, so it opens with what
        // login handed over.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(login).getNextStartedActivity()).setup();
        MainActivity main = controller.get();
        main.selectFragment(QuickBuyFrag.class);
        View root = main.findFragment(QuickBuyFrag.class).getView();
        waitText(root, "可口可乐");

        root.findViewById(R.id.tv_more).performClick();
        // The category popup is read as the application's latest PopupWindow.
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The wait checks the laid-out popup, because the category grid fills only after layout.
        TestSupport.waitFor(() -> TestSupport.viewWithText(laidOut(popup), "粮油") != null);
        View item = GoodsSteps.rowOf(TestSupport.viewWithText(popup, "粮油"));
        android.widget.GridView grid = (android.widget.GridView) item.getParent();
        // Clicks the grid cell through performItemClick with its own position, as a tap would.
        grid.performItemClick(item, grid.getPositionForView(item), 0);
        View row = waitText(root, "鲁花5S压榨一级花生油");
        // Climbs from the name's text view to the ancestor that holds the AmountView.
        while (row.findViewById(R.id.amoutview) == null) {
            row = (View) row.getParent();
        }
        AmountView amount = (AmountView) row.findViewById(R.id.amoutview);
        // The plus key is found by its tag "plus"; the toast 已加入购物篮 confirms the add.
        clickForToast(amount.findViewWithTag("plus"), "已加入购物篮");
        assertEquals("1007x1", cart());
        // Ends the activity's lifecycle so it does not outlive the test.
        controller.pause().stop().destroy();
    }
}
