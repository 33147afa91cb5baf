/*
 * Checks the first and later launches of WelcomeActivity. The first build shows GuideFragment; the
 * test pages its ViewPager to the last page, taps the start button there and expects MainActivity
 * to start. A second WelcomeActivity built in the same test then starts MainActivity without the
 * guide. That second case relies on the first run having recorded the guide as shown.
 */
package com.yc.ycshop.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.yc.ycshop.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    /**
     * Returns the first visible fragment in the support fragment manager, or null while none is
     * visible yet, which the waits treat as not ready.
     */
    private Fragment current(AppCompatActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    private Intent next(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuideThenMain_laterRunsGoStraightToMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestSupport.waitFor(() -> current(welcome) instanceof GuideFragment);
        ViewPager pages = TestSupport.viewOfType(current(welcome).getView(), ViewPager.class);
        // Jumping to the last index, the count minus one, brings up the page that holds the start
        // button.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        TestSupport.waitFor(() -> TestSupport.viewWithText(pages, "立即体验") != null);
        View go = TestSupport.viewWithText(pages, "立即体验");
        assertNotNull(go);
        go.performClick();
        Intent main = next(welcome);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // peek leaves the intent queued, so next() below can still take it.
        TestSupport.waitFor(() -> Shadows.shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }
}
