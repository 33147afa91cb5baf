/*
 * Robolectric test of the cart tab of MainActivity against the server cart: it unchecks a line,
 * raises an amount, and deletes the checked lines in edit mode. After each step it compares the
 * server's lines, the count text tv_cart_num and the cart tab's badge. The static helpers badge,
 * row, line, num and checked are package-visible and are also used by other tests, for example
 * PayTest's use of num.
 */
package com.yc.ycshop.shopping;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.quavitec.bzframeworkfoundation.BZValue;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.weight.badgeview.BadgeLayout;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** Job 21: the 购物篮 tab lists the cart by shop, checks lines, changes amounts and deletes lines; the count and the tab badge follow. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ShoppingCartFragTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    @Test
    public void cartTabChecksChangesAndDeletesLines_countAndBadgeFollow() throws Exception {
        // Two units of sku 1001 (the cola) and one of sku 1007 (the oil) give the count 3.
        Cart cart = new Cart(server.get()).add(1001, 2).add(1007, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectFragment(ShoppingCartFrag.class);
        View screen = main.findFragment(ShoppingCartFrag.class).getView();
        TestSupport.waitFor(() -> TestSupport.viewWithText(screen, "鲁花") != null && "3".equals(badge(main)));
        assertEquals("3", TestSupport.text(screen, R.id.tv_cart_num));

        // uncheck the oil, one more cola
        row(screen, "鲁花").findViewById(R.id.select_radio).performClick();
        // Unchecking the oil row clears is_check of sku 1007 on the server.
        TestSupport.waitFor(() -> !checked(cart, 1007));
        TestSupport.viewWithText(row(screen, "可口可乐"), "+").performClick();
        // The badge becomes 4 (3 cola plus the unchecked oil), so it counts unchecked lines too.
        TestSupport.waitFor(() -> num(cart, 1001) == 3 && "4".equals(badge(main)));

        // 编辑 -> the checked cola lines are deleted
        screen.findViewById(R.id.tv_cart_edit).performClick();
        // In edit mode, submit deletes the checked lines after the dialog's positive button is
        // pressed.
        screen.findViewById(R.id.btn_submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_positive).performClick();
        // Only the cola was checked, so 1001 disappears (num gives 0 for a missing line), while
        // the oil stays and the badge and the count drop to 1.
        TestSupport.waitFor(() -> num(cart, 1001) == 0 && "1".equals(badge(main)));
        assertEquals(1, num(cart, 1007));
        assertEquals("1", TestSupport.text(screen, R.id.tv_cart_num));
    }

    /**
     * The cart tab is the third BadgeLayout, at index 2 in depth-first order, inside the bottom
     * tab bar; a hidden badge reads as "".
     */
    static String badge(MainActivity main) {
        ViewGroup tabs = TestSupport.viewOfType(main.getWindow().getDecorView(), com.yc.ycshop.weight.BottomTabLayout.class);
        BadgeLayout cartTab = (BadgeLayout) find(tabs, BadgeLayout.class, 2);
        return cartTab.getBadgeViewHelper().isShowBadge() ? cartTab.getBadgeViewHelper().getBadgeText() : "";
    }

    /**
     * Pre-order depth-first search sharing one counter through the array; each match decrements
     * it, and the match seen while it is 0 is returned. For index 2 the counter goes 2→1 at the
     * first match, 1→0 at the second, and the third match is returned.
     */
    private static View find(View v, Class<?> type, int[] left) {
        if (type.isInstance(v) && left[0]-- == 0) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, left);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View v, Class<?> type, int index) {
        return find(v, type, new int[]{index});
    }

    /** The cart row showing the goods of that name. */
    static View row(View screen, String name) {
        View v = TestSupport.viewWithText(screen, name);
        // Climbs to the nearest ancestor that holds the select_radio checkbox, which is the cart
        // row.
        while (v.findViewById(R.id.select_radio) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The server's cart line of a sku, or null. */
    static Map<String, Object> line(Cart cart, int sku) {
        try {
            // Fetches the server cart and walks data.cart_list.noFaild shops and each shop's
            // goods_list; sku ids are compared as strings, so numeric and text ids both match.
            Map<String, Object> data = (Map<String, Object>) cart.call("shopapp/cart/cartList").get("data");
            for (Map<String, Object> shop : (List<Map<String, Object>>) ((Map<String, Object>) data.get("cart_list")).get("noFaild")) {
                for (Map<String, Object> l : (List<Map<String, Object>>) shop.get("goods_list")) {
                    if (String.valueOf(sku).equals(String.valueOf(l.get("sku_id")))) {
                        return l;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            // Wrapped so the helper can be called from waitFor lambdas, which cannot throw checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    static int num(Cart cart, int sku) {
        Map<String, Object> l = line(cart, sku);
        // A sku with no cart line counts as 0.
        return l == null ? 0 : BZValue.toInt(l.get("num"));
    }

    static boolean checked(Cart cart, int sku) {
        // The sku must still have a cart line; is_check 1 means checked.
        return BZValue.toInt(line(cart, sku).get("is_check")) == 1;
    }
}
