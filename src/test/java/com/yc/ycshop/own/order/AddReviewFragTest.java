/*
 * Tests the review screen reached from the to-review tab (pager position 4) of MyOrdersFrag. setUp
 * makes one completed oil order and records the Intent that the row's first button starts. write
 * builds a fresh review activity from that Intent, fills the stars and text, and submits through
 * toolbar item 1. Results are checked both on the screen and in the server's comment list for the
 * goods.
 */
package com.yc.ycshop.own.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.quavitec.bzframeworkcomponent.viewpager.NavigationTabLayout;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.own.OwnAct;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 29: 待评价 → 去评价 → AddReviewFrag sends stars and text; the goods leaves the list, the review shows in its reviews. */
@RunWith(RobolectricTestRunner.class)
public class AddReviewFragTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule().loggedIn();
    /**
     * The orders activity, kept so a result can be handed back to it.
     */
    private OwnAct act;
    /**
     * The to-review tab's list, which must empty once the review is sent.
     */
    private OrderListBaseFrag toReview;
    /**
     * The Intent that the row's review button started; each write call relaunches it.
     */
    private Intent review;

    @Before
    public void setUp() throws Exception {
        // A completed order is the only state that puts goods into the to-review tab.
        Orders.completed(Orders.OIL, 1);
        act = Orders.open(MyOrdersFrag.class, "i_position", 4);
        NavigationTabLayout tabs = TestSupport.viewOfType(Orders.shown(act, MyOrdersFrag.class).getView(), NavigationTabLayout.class);
        toReview = (OrderListBaseFrag) tabs.getPagerFragment(4);
        // tv_btn0 on the 鲁花 row is the review button; starts clears earlier launches, so this is
        // the Intent of this tap alone.
        review = Orders.starts(act, Orders.row(toReview, "鲁花").findViewById(R.id.tv_btn0));
    }

    private OwnAct write(float stars, String text) {
        // Each call builds a new activity, so a test that calls write twice gets two separate
        // screens.
        OwnAct page = Robolectric.buildActivity(OwnAct.class, review).setup().get();
        ((RatingBar) page.findViewById(R.id.rating)).setRating(stars);
        ((EditText) page.findViewById(R.id.et)).setText(text);
        // 提交评价 sits in the screen's own title bar
        Orders.shown(page, AddReviewFrag.class).getToolbar().getMenu().performIdentifierAction(1, 0);
        return page;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> reviewsOfOil() {
        // The server's comment list for the goods, read directly, so counts can be compared before
        // and after.
        return (List<Map<String, Object>>) Orders.call("shopapp/goods/comment/list?goods_id=105", "").get("data");
    }

    @Test
    public void reviewIsSentAndTheGoodsLeavesTheList() {
        OwnAct page = write(4, "油很香，送货快");
        TestSupport.waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Robolectric does not deliver activity results on its own, so RESULT_OK is passed back to
        // the list by hand; the list then has to reload without the reviewed goods.
        shadowOf(act).receiveResult(review, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> toReview.getAdapter2().getDataList().isEmpty());
        // The newest review is taken as the last entry of the list.
        Map<String, Object> mine = reviewsOfOil().get(reviewsOfOil().size() - 1);
        // The stars come back from the server as the string "4.0", not as a number; the map is
        // printed if the check fails.
        assertTrue(mine.toString(), mine.containsValue("油很香，送货快") && mine.containsValue("4.0"));
    }

    @Test
    public void emptyTextAndNoStarsAreRefusedByTheScreen() {
        // The review count before any submit, so refused submits can be shown to send nothing.
        int before = reviewsOfOil().size();
        // Five stars with empty text: the text check has to refuse it.
        OwnAct page = write(5, "");
        TestSupport.waitFor(() -> "请输入评论".equals(ShadowToast.getTextOfLatestToast()));
        Orders.shown(page, AddReviewFrag.class).getView().<EditText>findViewById(R.id.et).setText("还行");
        ((RatingBar) page.findViewById(R.id.rating)).setRating(0);
        Orders.shown(page, AddReviewFrag.class).getToolbar().getMenu().performIdentifierAction(1, 0);
        TestSupport.waitFor(() -> "评分至少为一星".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!page.isFinishing());
        // Neither refused submit added a review on the server.
        assertEquals(before, reviewsOfOil().size());
    }
}
