/*
 * Drives the real launch flow end to end and saves a picture of each screen. It starts the server
 * on a fixed port and opens the splash, waits for the guide, and pages to its last page. It taps
 * the enter button, then follows the started intent into the main screen and taps each bottom tab.
 * Finally it launches the splash a second time to see where a returning user lands. open, idle and
 * waitFor pump the main looper so network answers and timers run. show prints the visible texts of
 * the content and renders the whole window to a PNG.
 */
package com.yc.ycshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.ycshop.main.GuideFragment;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.main.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.ReplacementServer;

/**
 * The start (README): runs the launcher as the app's host would, against the replacement server on
 * the port the manifest names, through the real Application; prints what each screen shows and
 * saves a picture of it under target/start/. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws IOException {
        // Unlike TestSupport.start, this leaves ApiUrls as the Application set them, so the server
        // must listen on the port those URLs use.
        ReplacementServer server = ReplacementServer.start(8866);
        try {
            // setup() takes the activity through create, start and resume, so the splash is
            // already showing.
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            show("1-splash", welcome, visible(welcome).getView());
            // Pumps the looper until the splash fragment has been replaced by the guide.
            TestSupport.waitFor(() -> visible(welcome) instanceof GuideFragment);
            ViewPager pages = TestSupport.viewOfType(visible(welcome).getView(), ViewPager.class);
            // Jumps to the last guide page, where the button with the "立即体验" text appears.
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            TestSupport.waitFor(() -> TestSupport.viewWithText(pages, "立即体验") != null);
            show("2-guide", welcome, visible(welcome).getView());
            // The click makes the welcome activity start the next screen; open picks up that
            // intent.
            TestSupport.viewWithText(pages, "立即体验").performClick();
            MainActivity main = open(welcome, MainActivity.class);
            show("3-main-1-首页", main, main.initJumpFragment().getView());
            String[] tabs = {"快速购买", "购物篮", "我的"};
            for (int i = 0; i < tabs.length; i++) {
                // The tab labels can also appear inside the pages, so the last match, which
                // belongs to the tab bar, is used. The walk then climbs to the first clickable
                // ancestor, since the label itself need not take clicks.
                View tab = lastWithText(main.getWindow().getDecorView(), tabs[i]);
                while (!tab.isClickable()) {
                    tab = (View) tab.getParent();
                }
                tab.performClick();
                // Gives the tab's requests two seconds to be answered before the screen is
                // captured.
                idle(2000);
                show("3-main-" + (i + 2) + "-" + tabs[i], main, main.initJumpFragment().getView());
            }

            // A second launch after the guide has been passed; the 3.5 s idle lets the splash run
            // its course and start the next screen.
            WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            idle(3500);
            MainActivity mainAgain = open(again, MainActivity.class);
            show("4-second-start", mainAgain, mainAgain.initJumpFragment().getView());
        } finally {
            // In finally, so the fixed port is released even when a wait times out.
            server.stop();
        }
    }

    /**
     * Waits until the source activity has started something, takes that intent off Robolectric's
     * queue and builds the target activity from it. It then idles two seconds so the target's
     * first requests can answer.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        TestSupport.waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        // Unlike peek, this removes the intent, so a later open sees only newer starts.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(2000);
        return activity;
    }

    /**
     * Waits on the wall clock through waitFor, so the main looper keeps running during the pause;
     * a plain sleep would deliver nothing.
     */
    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Returns the first visible fragment in the manager's list, or null when none is visible.
     */
    private static Fragment visible(AppCompatActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** Prints the texts of the screen's content and saves a picture of the whole window. */
    private static void show(String name, Activity activity, View content) throws IOException {
        // The picture covers the whole decor view, including the tab bar, while only the content's
        // texts are printed.
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(content, texts);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + String.join(" | ", texts));
        // Rendered with real pixels because the class runs in NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The bottom tab bar comes after the pages, so its label is the last view with that text. */
    private static View lastWithText(View view, String text) {
        // Exact text match, not the prefix match of TestSupport.viewWithText. Each later match in
        // depth-first order replaces the earlier one, so the deepest last occurrence wins.
        View found = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View last = lastWithText(((ViewGroup) view).getChildAt(i), text);
                found = last != null ? last : found;
            }
        }
        return found;
    }

    private static void collect(View view, List<String> texts) {
        // isShown also checks every ancestor, so texts on hidden pages or tabs are left out.
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines are flattened so each screen prints on one line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
