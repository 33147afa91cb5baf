package com.yc.ycshop.shopping;

import android.content.Intent;
import android.view.View;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.common.ApiUrls;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/** Shared steps of the goods tests: open a screen in ShoppingAct as the app does, log in, read the server's state. */
public final class GoodsSteps {
    /** ShoppingAct with the fragment class and its arguments in the Intent extras, as the calling screens pass them. */
    public static ShoppingAct open(Class<?> fragment, Object... extras) {
        return open(intent(fragment, extras));
    }

    /** The Intent that open(fragment, extras) starts ShoppingAct with. */
    public static Intent intent(Class<?> fragment, Object... extras) {
        Intent intent = new Intent().putExtra("what_ultimate_key", "key_ultimate_frag_jump")
                .putExtra("ultimate_jump_class", fragment);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], String.valueOf(extras[i + 1]));
            }
        }
        return intent;
    }

    public static ShoppingAct open(Intent intent) {
        return Robolectric.buildActivity(ShoppingAct.class, intent).setup().get();
    }

    /** Logs the seed user in through the login screen (TestSupport.loginAs). */
    public static void login() {
        TestSupport.loginAs("13900000000", "123456");
    }

    public static View root(android.app.Activity act) {
        return act.getWindow().getDecorView();
    }

    /** Waits until a view under root shows the text, and answers it. */
    public static View waitText(View root, String text) {
        TestSupport.waitFor(() -> TestSupport.viewWithText(root, text) != null);
        return TestSupport.viewWithText(root, text);
    }

    /** Lays a view out at phone size (a popup's content gets no layout pass of its own here). */
    public static View laidOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        return v;
    }

    /** The list row (the child of a RecyclerView or AdapterView) that holds the view. */
    public static View rowOf(View v) {
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView) && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Clicks the view and waits until the app shows a toast with the text (the answer has been handled). */
    public static void clickForToast(View v, String text) {
        org.robolectric.shadows.ShadowToast.reset();
        v.performClick();
        TestSupport.waitFor(() -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** A shopapp request as the stored login, answered as the parsed envelope. */
    public static Map<String, Object> shopApp(String path, String... kv) throws Exception {
        StringBuilder q = new StringBuilder("?access_token=");
        q.append(URLEncoder.encode(String.valueOf(BZPreferenceHelper.get("app_info", new String[]{"s_user_token"}).get("s_user_token")), "UTF-8"));
        for (int i = 0; i < kv.length; i += 2) {
            q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(ApiUrls.shopAppPath(path) + q).openConnection();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bytes);
        }
        return BZJson.toMap(bytes.toString("UTF-8"));
    }

    /** The server's cart as "sku_id x num" lines, e.g. "1001x2". */
    public static String cart() throws Exception {
        Map<String, Object> data = (Map<String, Object>) shopApp("cart/cartList").get("data");
        StringBuilder out = new StringBuilder();
        for (Map<String, Object> group : (List<Map<String, Object>>) ((Map<String, Object>) data.get("cart_list")).get("noFaild")) {
            for (Map<String, Object> line : (List<Map<String, Object>>) group.get("goods_list")) {
                out.append(out.length() == 0 ? "" : ",").append(line.get("sku_id")).append('x').append(line.get("num"));
            }
        }
        return out.toString();
    }

    private GoodsSteps() {
    }
}
