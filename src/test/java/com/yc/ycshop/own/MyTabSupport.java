package com.yc.ycshop.own;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.ReplacementServer;

/** Shared steps of the My tab's tests: open a screen as OwnFragment opens it, ask the server directly. */
public final class MyTabSupport {

    /** The stored token, as the app reads it. */
    public static String token() {
        return (String) BZPreferenceHelper.get("app_info", new String[]{"s_user_token"}).get("s_user_token");
    }

    /** One request to the server with the stored token; the whole answer. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> call(ReplacementServer server, String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + path).openConnection();
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        try (InputStream in = c.getInputStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
        }
    }

    /** Opens a fragment in a host activity the way OwnFragment does: the ultimate-jump extras plus the caller's own. */
    public static <T extends Activity> T open(Class<T> host, Class<? extends Fragment> screen, Object... keysAndValues) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), host);
        intent.putExtra("what_ultimate_key", "key_ultimate_frag_jump");
        intent.putExtra("ultimate_jump_class", screen);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            if (v instanceof Boolean) {
                intent.putExtra((String) keysAndValues[i], (Boolean) v);
            } else if (v instanceof Integer) {
                intent.putExtra((String) keysAndValues[i], (Integer) v);
            } else if (v instanceof String) {
                intent.putExtra((String) keysAndValues[i], (String) v);
            } else {
                intent.putExtra((String) keysAndValues[i], (Serializable) v);
            }
        }
        return Robolectric.buildActivity(host, intent).setup().get();
    }

    /** The fragment of the given type shown in the activity (top level), or null. */
    public static <F extends Fragment> F shown(Activity activity, Class<F> type) {
        for (Fragment f : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private MyTabSupport() {
    }
}
