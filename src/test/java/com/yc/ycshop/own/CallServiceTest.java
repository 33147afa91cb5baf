/*
 * Checks, under Robolectric with a logged-in server rule, that tapping the fourth cell of the
 * message screen's grid starts a dial intent for the service number. The test waits until the grid
 * holds four children, clicks index 3, and reads the started activity from the host's shadow once
 * one is queued.
 */
package com.yc.ycshop.own;

import android.content.Intent;
import android.widget.GridView;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.own.message.MessageListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule().loggedIn();

    @Test
    public void theServiceNumberFromSystemInfoOpensTheDialer() {
        OwnAct act = MyTabSupport.open(OwnAct.class, MessageListFragment.class);
        MessageListFragment messages = MyTabSupport.shown(act, MessageListFragment.class);
        GridView grid = messages.getView().findViewById(R.id.gv);
        TestSupport.waitFor(() -> grid.getChildCount() == 4);
        // Position and id are both 3, which is the last of the four cells awaited above.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        TestSupport.waitFor(() -> Shadows.shadowOf(act).peekNextStartedActivity() != null);
        Intent dial = Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-6688", dial.getData().toString());
    }
}
