/*
 * Checks message reading and deletion against the test server, using the server's own unread count
 * and message list as the truth. The list screen marks a message read when it is tapped. The grid
 * at the top opens the system-message type screen, which is started by hand from the recorded
 * Intent. There the message is deleted through its row button and a confirming dialog.
 */
package com.yc.ycshop.own.message;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.own.MyTabSupport;
import com.yc.ycshop.own.OwnAct;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule().loggedIn();

    /**
     * Asks the server directly for the unread count; the cast expects the parsed JSON number to be
     * a Double, so 1 comes back as 1.0.
     */
    private double unread() throws Exception {
        return (Double) MyTabSupport.call(server.get(), "shopapp/message/unread", MyTabSupport.token()).get("data");
    }

    /**
     * Climbs from the matching TextView to the first clickable ancestor; if no view shows the
     * text, v is null and the loop throws.
     */
    private static View row(View root, String text) {
        View v = TestSupport.viewWithText(root, text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void readingAMessageLowersTheUnreadCountAndDeletingRemovesIt() throws Exception {
        // The logged-in user starts with exactly one unread message, the welcome one checked
        // below.
        assertEquals(1.0, unread(), 0);
        OwnAct act = MyTabSupport.open(OwnAct.class, MessageListFragment.class);
        MessageListFragment list = MyTabSupport.shown(act, MessageListFragment.class);
        TestSupport.waitFor(() -> TestSupport.viewWithText(list.getView(), "欢迎加入供应商城") != null);
        // A visible iv_img on the row is the unread mark.
        assertEquals(View.VISIBLE, row(list.getView(), "欢迎加入供应商城").findViewById(R.id.iv_img).getVisibility());

        row(list.getView(), "欢迎加入供应商城").performClick();
        // The row is looked up again on each poll, because the list may rebuild its rows after the
        // read and the old View would be stale.
        TestSupport.waitFor(() -> TestSupport.viewWithText(list.getView(), "欢迎加入供应商城") != null
                && row(list.getView(), "欢迎加入供应商城").findViewById(R.id.iv_img).getVisibility() == View.INVISIBLE);
        assertEquals(0.0, unread(), 0);

        // the system messages (type 1) from the grid at the top
        GridView grid = list.getView().findViewById(R.id.gv);
        // Position 0 of the grid is the system-message entry, as the comment above and the checked
        // Intent show.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(MessageTypeFragment.class, next.getSerializableExtra("ultimate_jump_class"));
        // Robolectric only records the started Intent, so the type screen's activity is built from
        // it here.
        OwnAct typeAct = Robolectric.buildActivity(OwnAct.class, next).setup().get();
        MessageTypeFragment system = MyTabSupport.shown(typeAct, MessageTypeFragment.class);
        TestSupport.waitFor(() -> TestSupport.viewWithText(system.getView(), "欢迎加入供应商城") != null);
        // The first toolbar menu item is what brings the rows' delete button into view.
        system.onOptionsItemSelected(system.getToolbar().getMenu().getItem(0));
        TestSupport.waitFor(() -> row(system.getView(), "欢迎加入供应商城").findViewById(R.id.btn).isShown());
        row(system.getView(), "欢迎加入供应商城").findViewById(R.id.btn).performClick();
        // The delete is confirmed through the positive button of the dialog it opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        TestSupport.waitFor(() -> TestSupport.viewWithText(system.getView(), "欢迎加入供应商城") == null);
        // The server's list must be empty afterwards, so the delete reached the server and was not
        // just a UI change.
        assertTrue(((List<?>) MyTabSupport.call(server.get(), "shopapp/message/lists", MyTabSupport.token()).get("data")).isEmpty());
    }
}
