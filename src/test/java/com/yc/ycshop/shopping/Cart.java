package com.yc.ycshop.shopping;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import server.ReplacementServer;

/** The cart tests' fixture: the seed user logged in through the login screen (TestSupport.loginAs), goods put in the cart through the server. */
final class Cart {
    final ReplacementServer server;
    final String token;

    Cart(ReplacementServer server) throws Exception {
        this.server = server;
        com.yc.ycshop.TestSupport.loginAs("13900000000", "123456");
        token = (String) BZPreferenceHelper.get("app_info", new String[]{"s_user_token"}).get("s_user_token");
    }

    /** Puts num of a sku in the cart through the server. */
    Cart add(int skuId, int num) throws Exception {
        call("shopapp/cart/add", "sku_id", "" + skuId, "num", "" + num);
        return this;
    }

    /** The first view whose text starts with text, once shown, clicked where it takes clicks: itself or the nearest row around it that listens. */
    static void click(android.view.View root, String text) {
        com.yc.ycshop.TestSupport.waitFor(() -> com.yc.ycshop.TestSupport.viewWithText(root, text) != null);
        android.view.View v = com.yc.ycshop.TestSupport.viewWithText(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof android.view.View) {
            v = (android.view.View) v.getParent();
        }
        v.performClick();
    }

    /** Opens the order confirmation as the cart's 结算 does, picks 商家配送 and the pay way (if any) and submits the order. */
    static ShoppingAct checkout(String payWay) {
        ShoppingAct act = org.robolectric.Robolectric.buildActivity(ShoppingAct.class, new android.content.Intent()
                .putExtra("what_ultimate_key", "key_ultimate_frag_jump").putExtra("ultimate_jump_class", ConfirmOrderFragment.class)).setup().get();
        ConfirmOrderFragment confirm = (ConfirmOrderFragment) top(act);
        android.view.View screen = act.getWindow().getDecorView();
        com.yc.ycshop.TestSupport.waitFor(() -> screen.findViewById(com.velmevia.yxgongying.R.id.lin_payment).getTag() != null);
        screen.findViewById(com.velmevia.yxgongying.R.id.lin_distribution).performClick();
        click(confirm.findPopup(1).getContentView(), "商家配送");
        if (payWay != null) {
            screen.findViewById(com.velmevia.yxgongying.R.id.lin_payment).performClick();
            click(confirm.getDialog(2).getWindow().getDecorView(), payWay);
        }
        screen.findViewById(com.velmevia.yxgongying.R.id.btn).performClick();
        return act;
    }

    /** The user's newest order as the server lists it. */
    Map<String, Object> lastOrder() throws Exception {
        return ((java.util.List<Map<String, Object>>) call("shopapp/user/order/list", "order_status", "10").get("data")).get(0);
    }

    /** The fragment showing on top in the activity. */
    static android.support.v4.app.Fragment top(android.support.v4.app.FragmentActivity activity) {
        android.support.v4.app.Fragment top = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                top = f;
            }
        }
        return top;
    }

    /** Posts the parameters to the server as the logged-in user and answers the parsed envelope. */
    Map<String, Object> call(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bytes);
        }
        return BZJson.toMap(bytes.toString("UTF-8"));
    }
}
