/*
 * Drives the help screens in OwnAct against the test server: the hot-question list opens first,
 * its rows load, and tapping the coupon article opens HelpDetailFragment. The test then checks
 * that the article's text reached the detail page's WebView.
 */
package com.yc.ycshop.own.help;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velmevia.yxgongying.R;

import com.yc.ycshop.TestSupport;
import com.yc.ycshop.own.MyTabSupport;
import com.yc.ycshop.own.OwnAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule().loggedIn();

    @Test
    public void helpListOpensAnArticle() {
        OwnAct act = MyTabSupport.open(OwnAct.class, HelpListFragment.class);
        HelpListFragment list = MyTabSupport.shown(act, HelpListFragment.class);
        // The empty view's placeholder is read at once, before the list's rows have arrived.
        assertEquals("\u6682\u65e0\u70ed\u95e8\u95ee\u9898", ((TextView) list.getEmptyView().findViewById(R.id.tv_empty)).getText().toString());
        TestSupport.waitFor(() -> TestSupport.viewWithText(list.getView(), "优惠券使用说明") != null);
        View row = TestSupport.viewWithText(list.getView(), "优惠券使用说明");
        // The text is found on an inner TextView, so the loop climbs to the first clickable
        // ancestor, which is the row that takes the tap.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        TestSupport.waitFor(() -> MyTabSupport.shown(act, HelpDetailFragment.class) != null);
        HelpDetailFragment detail = MyTabSupport.shown(act, HelpDetailFragment.class);
        WebView web = TestSupport.viewOfType(detail.getView(), WebView.class);
        assertNotNull(web);
        // Any of the three WebView load calls ends the wait, but the assertion below reads only
        // loadData, so the article must come in that way.
        TestSupport.waitFor(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null || Shadows.shadowOf(web).getLastLoadedUrl() != null || Shadows.shadowOf(web).getLastLoadData() != null);
        assertTrue(Shadows.shadowOf(web).getLastLoadData().data.contains("每笔订单每店铺限用一张"));
    }
}
