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
    /**
     * A test's replacement server: started before each test (start), stopped after it (stop); with
     * loggedIn, the seed user logs in (loginAs) once it has started.
     */
    public static final class ServerRule extends org.junit.rules.ExternalResource {
        private ReplacementServer server;
        private boolean loggedIn;

        public ServerRule loggedIn() {
            loggedIn = true;
            return this;
        }

        @Override
        protected void before() throws java.io.IOException {
            server = start();
            if (loggedIn) {
                loginAs("13900000000", "123456");
            }
        }

        @Override
        protected void after() {
            stop(server);
        }

        public ReplacementServer get() {
            return server;
        }
    }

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

    /**
     * Logs in through the app's own path: opens LoginActivity (LoginFragment), types the phone and
     * password, taps 登录 and waits until LoginHelper has stored the token and the store status
     * (store/checkstore) and opened the next screen (MainActivity, or RegisterStoreActivity when the
     * store is not approved). Returns the login activity; the stored token is sent on later requests.
     */
    public static android.app.Activity loginAs(String phone, String password) {
        android.app.Activity login = org.robolectric.Robolectric.buildActivity(
                com.yc.ycshop.loginAndRegister.LoginActivity.class).setup().get();
        waitFor(() -> login.findViewById(com.velmevia.yxgongying.R.id.et_account) != null);
        ((TextView) login.findViewById(com.velmevia.yxgongying.R.id.et_account)).setText(phone);
        ((TextView) login.findViewById(com.velmevia.yxgongying.R.id.et_pwd)).setText(password);
        login.findViewById(com.velmevia.yxgongying.R.id.btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    /** The shown fragment of the given type in the activity, or null. */
    public static <T extends android.support.v4.app.Fragment> T fragmentOf(
            android.support.v4.app.FragmentActivity activity, Class<T> type) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Posts form parameters (name, value, ...) straight to the replacement server; returns the body. */
    public static String post(ReplacementServer server, String path, String... nameValues) throws java.io.IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < nameValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(nameValues[i]).append('=')
                    .append(java.net.URLEncoder.encode(nameValues[i + 1], "UTF-8"));
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new String(in.readAllBytes(), "UTF-8");
    }

    /**
     * Waits for the next screen the activity starts and returns its class name, passing over the
     * permission requests (intents without a component) that Robolectric records as started.
     */
    public static String nextScreen(android.app.Activity activity) {
        android.content.Intent[] found = new android.content.Intent[1];
        waitFor(() -> {
            android.content.Intent next = shadowOf(activity).getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            found[0] = next;
            return next != null;
        });
        return found[0].getComponent().getClassName();
    }

    /**
     * Ends a test: the app's process-wide singletons outlive it (the tests share one JVM), so this
     * cancels the requests still under way in RequestManager's Volley queue, drops the EventBus
     * default instance (its subscribers are this test's screens: a login event of the next test
     * would make them reload, show and dismiss dialogs of windows that are gone), empties
     * BZAppManager's activity stack (findActivity returns the oldest match) and LocationManager's
     * callbacks; then stops the server.
     */
    public static void stop(ReplacementServer server) {
        try {
            clearState();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        server.stop();
    }

    private static void clearState() throws ReflectiveOperationException {
        java.lang.reflect.Field queue = com.quavitec.bzframeworknetwork.RequestManager.class.getDeclaredField("queue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((com.android.volley.RequestQueue) queue.get(null)).cancelAll(request -> true);
        }
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        java.lang.reflect.Field activities = com.quavitec.bzframeworkfoundation.BZAppManager.class.getDeclaredField("activities");
        activities.setAccessible(true);
        com.quavitec.bzframeworkfoundation.BZAppManager.getInstance();
        ((java.util.Collection<?>) activities.get(null)).clear();
        // and the location callbacks that LocationManager (one per process) holds
        java.lang.reflect.Field location = com.quavitec.location.LocationManager.class.getDeclaredField("instance");
        java.lang.reflect.Field callbacks = com.quavitec.location.LocationManager.class.getDeclaredField("listeners");
        location.setAccessible(true);
        callbacks.setAccessible(true);
        if (location.get(null) != null) {
            ((java.util.Collection<?>) callbacks.get(location.get(null))).clear();
        }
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

    /** On a screen with the app's SMS-code fields: types the phone, asks for a code and types the one the server sent. */
    public static void enterSmsCode(ReplacementServer server, View screen, String phone) {
        ((TextView) screen.findViewById(com.velmevia.yxgongying.R.id.et_account)).setText(phone);
        screen.findViewById(com.velmevia.yxgongying.R.id.btn_verify).performClick();
        waitFor(() -> server.lastSmsCode(phone) != null);
        ((TextView) screen.findViewById(com.velmevia.yxgongying.R.id.et_verify)).setText(server.lastSmsCode(phone));
    }

    /** The text of the TextView with that id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the text under root, then clicks the clickable view that holds it. */
    public static void click(View root, String text) {
        waitFor(() -> viewWithText(root, text) != null);
        View v = viewWithText(root, text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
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
