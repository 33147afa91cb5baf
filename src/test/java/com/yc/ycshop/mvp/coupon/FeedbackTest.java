/*
 * Checks that the feedback entry on the own tab opens a web page posted with the user's details.
 * The PostedWebView shadow replaces WebView.postUrl, so the target URL and form body are recorded
 * instead of loaded. The test waits for the own tab to show the logged-in user's name and then
 * taps the feedback row. It builds OwnAct from the intent started for a result and reads the
 * recorded post from FeedbackActivity's web view. tearDown shuts the main activity down
 * afterwards.
 */
package com.yc.ycshop.mvp.coupon;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.own.MyTabSupport;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.own.OwnFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FeedbackTest.PostedWebView.class)
public class FeedbackTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule().loggedIn();
    /**
     * Kept in a field so that tearDown can finish the same controller the test built.
     */
    private ActivityController<MainActivity> home;

    /** Records the page a WebView is asked to post to (the page itself is outside and is not loaded). */
    @Implements(WebView.class)
    public static class PostedWebView extends ShadowWebView {
        String url;
        byte[] body;

        /**
         * Overrides only postUrl; the body arrives as raw bytes, which the test decodes as UTF-8.
         */
        @Implementation
        protected void postUrl(String url, byte[] body) {
            this.url = url;
            this.body = body;
        }
    }

    @After
    public void tearDown() {
        // the main screen's requests must not answer into the next test
        home.pause().stop().destroy();
    }

    @Test
    public void feedbackOpensItsPageWithTheUsersParameters() {
        MainActivity main = (home = Robolectric.buildActivity(MainActivity.class).setup()).get();
        main.selectFragment(OwnFragment.class);
        OwnFragment own = (OwnFragment) main.initJumpFragment();
        // Waiting for the user's name means the profile request has answered before the feedback
        // row is tapped, so the posted parameters can carry that name.
        TestSupport.waitFor(() -> ((TextView) own.getView().findViewById(R.id.tv_name)).getText().toString().equals("演示用户"));
        own.getView().findViewById(R.id.lin_tucao).performClick();
        // The row starts its page for a result, so the intent is read from the for-result queue
        // rather than the plain started-activity one.
        Intent next = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        OwnAct act = Robolectric.buildActivity(OwnAct.class, next).setup().get();
        FeedbackActivity feedback = MyTabSupport.shown(act, FeedbackActivity.class);
        assertNotNull(feedback);
        WebView web = feedback.getWebFragment().getWebView().getWebView();
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(TestSupport.viewWithText(act.getWindow().getDecorView(), "问题反馈"));
        PostedWebView posted = (PostedWebView) Shadow.extract(web);
        assertEquals("https://support.qq.com/product/PRODUCT_ID", posted.url);
        String params = new String(posted.body, StandardCharsets.UTF_8);
        assertTrue(params, params.startsWith("nickname=演示用户&avatar="));
        assertTrue(params, params.contains("&openid=1&customInfo=13900000000&clientVersion=1.3.1&os=Android"));
    }
}
