/*
 * Robolectric tests of the search page: each test waits for the server's hot keyword 花生油 (peanut
 * oil), types a keyword, sends the IME search action and inspects the next intent. The goods list
 * or shop list that the intent names is then opened to check that only matching entries show. An
 * empty keyword starts nothing.
 */
package com.yc.ycshop.shopping;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.shop.ShopListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static com.yc.ycshop.shopping.GoodsSteps.open;
import static com.yc.ycshop.shopping.GoodsSteps.root;
import static com.yc.ycshop.shopping.GoodsSteps.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 12: the search page suggests the server's keywords and opens the goods or shop list with the keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    /**
     * Types the keyword, fires the search action and returns the started intent, or null when none
     * was started.
     */
    private static Intent search(ShoppingAct act, String keyword) {
        EditText input = (EditText) act.findViewById(R.id.et_search_text);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return Shadows.shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void keywordOpensTheGoodsListWithOnlyMatches() {
        ShoppingAct act = open(SearchFragment.class);
        // Waiting for the hot keyword ensures the page's data has loaded before the search.
        waitText(root(act), "花生油");
        Intent next = search(act, "可乐");
        assertEquals(GoodsListFragment.class, next.getSerializableExtra("ultimate_jump_class"));
        // The keyword travels to the goods list in the s_params extra.
        assertEquals("可乐", next.getStringExtra("s_params"));

        View list = root(GoodsSteps.open(next));
        waitText(list, "可口可乐");
        // Only the matching cola is listed; the other soft drink is absent.
        assertNull(TestSupport.viewWithText(list, "雪碧"));
    }

    @Test
    public void hotKeywordSearchesShopsWhenShopsAreChosen() {
        // Passing i_position 1 starts the page with shops chosen, so the search opens
        // ShopListFragment.
        ShoppingAct act = open(SearchFragment.class, "i_position", 1);
        waitText(root(act), "花生油");
        Intent next = search(act, "粮油");
        assertEquals(ShopListFragment.class, next.getSerializableExtra("ultimate_jump_class"));

        View list = root(GoodsSteps.open(next));
        waitText(list, "金穗粮油批发中心");
        // The grain-and-oil shop matches 粮油; the beverage shop does not.
        assertNull(TestSupport.viewWithText(list, "鲜达饮品供应链"));
    }

    @Test
    public void emptyKeywordOpensNothing() {
        ShoppingAct act = open(SearchFragment.class);
        assertNull(search(act, ""));
    }
}
