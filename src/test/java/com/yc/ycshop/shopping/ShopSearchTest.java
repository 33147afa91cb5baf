/*
 * Robolectric tests of the search inside one shop, which is opened in ShoppingAct through the jump
 * extras for SearchInShopFragment with s_shopid 1. A typed keyword must bring up
 * ShopSearchFragment with only shop 1's matches. Pressing the toolbar search button with no
 * keyword must give a toast and start nothing.
 */
package com.yc.ycshop.shopping;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.yc.ycshop.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ShopSearchTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    @Test
    public void searchInAShopListsOnlyThatShopsMatches() {
        // as the shop page's search bar opens it
        Intent intent = new Intent().putExtra("what_ultimate_key", "key_ultimate_frag_jump")
                .putExtra("ultimate_jump_class", SearchInShopFragment.class).putExtra("s_shopid", "1");
        ShoppingAct act = Robolectric.buildActivity(ShoppingAct.class, intent).setup().get();
        View root = act.getWindow().getDecorView();
        // The hot keyword 花生油 showing means the page has loaded.
        TestSupport.waitFor(() -> TestSupport.viewWithText(root, "花生油") != null);
        // Types into the page's search field and fires the IME search action.
        EditText input = TestSupport.viewOfType(root, EditText.class);
        input.setText("茶");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 汇源 (shop 1, 果汁茶饮) matches; 康师傅冰红茶 of shop 3 does too, but is not in this shop
        TestSupport.waitFor(() -> TestSupport.fragmentOf(act, ShopSearchFragment.class) != null
                && TestSupport.viewWithText(TestSupport.fragmentOf(act, ShopSearchFragment.class).getView(), "汇源") != null);
        // The match from the other shop must not appear anywhere in the window.
        assertNull(TestSupport.viewWithText(root, "康师傅"));
    }

    @Test
    public void theSearchButtonWithNoKeywordAsksForOne() {
        Intent intent = new Intent().putExtra("what_ultimate_key", "key_ultimate_frag_jump")
                .putExtra("ultimate_jump_class", SearchInShopFragment.class).putExtra("s_shopid", "1");
        ShoppingAct act = Robolectric.buildActivity(ShoppingAct.class, intent).setup().get();
        View root = act.getWindow().getDecorView();
        TestSupport.waitFor(() -> TestSupport.viewWithText(root, "花生油") != null);
        // Menu item id 1 of the toolbar is invoked directly as the search button.
        TestSupport.viewOfType(root, Toolbar.class).getMenu().performIdentifierAction(1, 0);
        TestSupport.waitFor(() -> "请先输入商品名称".equals(ShadowToast.getTextOfLatestToast()));
        // The toast 请先输入商品名称 asks for a goods name first, and no activity is started.
        assertNull(Shadows.shadowOf(act).getNextStartedActivity());
    }
}
