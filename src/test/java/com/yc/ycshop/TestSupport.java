package com.yc.ycshop;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.ycshop.common.ApiUrls;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement server in-process on a free port and points the app's API bases at it, as
 * Application.initComponents does from the manifest meta-data; waits for answers; finds views.
 */
public final class TestSupport {
    public static ReplacementServer start() throws java.io.IOException {
        ReplacementServer server = ReplacementServer.start(0);
        String base = "http://127.0.0.1:" + server.port();
        ApiUrls.rootUrl = base + "/root";
        ApiUrls.apiUrl = base;
        ApiUrls.baseInfoUrl = base;
        ApiUrls.userUrl = base + "/user";
        ApiUrls.serviceUrl = base + "/service";
        return server;
    }

    /** Runs the main looper (Volley answers arrive there) until the condition holds, 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The first view under root whose text starts with the given text, or null. */
    public static View viewWithText(View root, String text) {
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(text));
    }

    /** The first view under root of the given type, or null. */
    public static <T extends View> T viewOfType(View root, Class<T> type) {
        return type.cast(find(root, type::isInstance));
    }

    private static View find(View root, java.util.function.Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private TestSupport() {
    }
}
