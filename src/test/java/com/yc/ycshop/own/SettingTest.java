/*
 * Walks the settings screen reached from the My tab of the main screen: it reads the version line,
 * clears the cache, opens the agreement page and logs out. It then checks that the token is empty,
 * that OwnAct is finishing and that the My tab shows the logged-out name. The main screen's
 * controller is kept in a field so that tearDown can destroy it.
 */
package com.yc.ycshop.own;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.own.help.ArticleDetailFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule().loggedIn();
    private ActivityController<MainActivity> home;

    @After
    public void tearDown() {
        // the main screen's requests must not answer into the next test
        home.pause().stop().destroy();
    }

    @Test
    public void clearCacheShowVersionReadTheAgreementAndLogOut() throws Exception {
        // The controller is stored in the field before the test goes on, so tearDown can shut it
        // down even when a later assertion fails.
        MainActivity main = (home = Robolectric.buildActivity(MainActivity.class).setup()).get();
        main.selectFragment(OwnFragment.class);
        OwnFragment own = (OwnFragment) main.initJumpFragment();
        own.getView().findViewById(R.id.lin_set).performClick();
        // The settings entry is started for a result, and OwnAct is built from that intent by
        // hand.
        Intent next = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        OwnAct act = Robolectric.buildActivity(OwnAct.class, next).setup().get();
        SettingFrag setting = MyTabSupport.shown(act, SettingFrag.class);
        assertEquals("当前的版本号 1.3.1", ((TextView) setting.getView().findViewById(R.id.tv_name)).getText().toString());

        // A 2048-byte file in the cache directory must be gone after the clear tap.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_cache.bin");
        Files.write(cached.toPath(), new byte[2048]);
        setting.getView().findViewById(R.id.clear).performClick();
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        setting.getView().findViewById(R.id.aboutus).performClick();
        TestSupport.waitFor(() -> MyTabSupport.shown(act, ArticleDetailFragment.class) != null);
        WebView page = (WebView) MyTabSupport.shown(act, ArticleDetailFragment.class).getContentView();
        // The agreement is loaded into the WebView as data, so its last load data is searched for
        // a sentence of the agreement text.
        TestSupport.waitFor(() -> Shadows.shadowOf(page).getLastLoadData() != null);
        assertTrue(Shadows.shadowOf(page).getLastLoadData().data.contains("注册即表示您同意本协议"));
        // Back pops the article and must show the settings fragment again before its logout view
        // is tapped.
        act.onBackPressed();
        TestSupport.waitFor(() -> MyTabSupport.shown(act, SettingFrag.class) != null);

        setting.getView().findViewById(R.id.loginout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals("", MyTabSupport.token());
        assertTrue(act.isFinishing());
        // The My tab fragment from the start of the test is waited on until its name view shows
        // the logged-out text.
        TestSupport.waitFor(() -> ((TextView) own.getView().findViewById(R.id.tv_name)).getText().toString().equals("用户未登录"));
    }
}
