package com.yc.ycshop.own.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavitec.bzframeworkcomponent.viewpager.NavigationTabLayout;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.own.OwnAct;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the order tests. Orders in several states are made through the replacement
 * server as the logged-in user (the stored token): cart/add + cart/createOrder, then
 * dev/order/ship, user/order/confirm and dev/order/refund move them on. Screens are opened in
 * OwnAct as their callers open them.
 */
public final class Orders {
    /** Sku 1001 (可口可乐, shop 1) and 1007 (花生油, shop 2). */
    static final int COLA = 1001, OIL = 1007;

    /** An unpaid WeChat order (status 0, 待付款). */
    static int toPay(int sku, int num) {
        return create(sku, num, 1);
    }

    /** A cash-on-delivery order (status 1, 待发货). */
    static int toShip(int sku, int num) {
        return create(sku, num, 4);
    }

    /** Shipped by the supplier (status 2, 待收货). */
    static int toReceive(int sku, int num) {
        int id = toShip(sku, num);
        call("dev/order/ship/" + id, "");
        return id;
    }

    /** Received (status 3, 已完成, its goods to review). */
    static int completed(int sku, int num) {
        int id = toReceive(sku, num);
        call("shopapp/user/order/confirm/" + id, "");
        return id;
    }

    /** In after-sale (status -1). */
    static int afterSale(int sku, int num) {
        int id = toShip(sku, num);
        call("dev/order/refund/" + id, "");
        return id;
    }

    private static int create(int sku, int num, int payment) {
        call("shopapp/cart/add", "sku_id=" + sku + "&num=" + num);
        Map<String, Object> data = data(call("shopapp/cart/createOrder", "address_id=&shipping_type=1&payment_type=" + payment));
        return Integer.parseInt((String) data.get("order_id"));
    }

    /** Opens a screen in OwnAct as its caller does, through the caller's Intent. */
    static OwnAct open(Class<? extends Fragment> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OwnAct.class);
        intent.putExtra("what_ultimate_key", "key_ultimate_frag_jump");
        intent.putExtra("ultimate_jump_class", screen);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        return Robolectric.buildActivity(OwnAct.class, intent).setup().get();
    }

    static <F extends Fragment> F shown(Activity act, Class<F> type) {
        for (Fragment f : ((AppCompatActivity) act).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The texts of a view id in the list's rows, once the list has its rows. */
    static List<String> texts(OrderListBaseFrag list, int id, int rows) {
        RecyclerView rv = list.getRecyclerView();
        TestSupport.waitFor(() -> list.getAdapter2() != null && list.getAdapter2().getDataList().size() == rows);
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(id);
            if (tv != null) {
                out.add(tv.getText().toString());
            }
        }
        return out;
    }

    static OrderListBaseFrag tab(NavigationTabLayout tabs, int i) {
        tabs.setCurrentItem(i);
        TestSupport.waitFor(() -> tabs.getPagerFragment(i) != null && tabs.getPagerFragment(i).getView() != null);
        return (OrderListBaseFrag) tabs.getPagerFragment(i);
    }

    /** The row of a list showing the given text, laid out. */
    static View row(OrderListBaseFrag list, String text) {
        return row(list.getRecyclerView(), text);
    }

    static View row(RecyclerView rv, String text) {
        TestSupport.waitFor(() -> {
            layout(rv);
            return TestSupport.viewWithText(rv, text) != null;
        });
        View v = TestSupport.viewWithText(rv, text);
        while (v.getParent() != rv) {
            v = (View) v.getParent();
        }
        return v;
    }

    static void layout(View rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
    }

    /**
     * Opens OrderDetailFrag from its caller's Intent and lays its list out at once, as a device's
     * first frame does before the detail arrives: the detail's buttons go into the footer row,
     * which the fragment finds only once the list has attached it. Waits for the detail.
     */
    public static OrderDetailFrag openDetail(Intent intent) {
        OwnAct act = Robolectric.buildActivity(OwnAct.class, intent).setup().get();
        OrderDetailFrag detail = shown(act, OrderDetailFrag.class);
        layout(detail.getRecyclerView());
        TextView status = ((View) detail.getHeaderViews().get(0)).findViewById(R.id.tv_status);
        TestSupport.waitFor(() -> status.getText().length() > 0);
        layout(detail.getRecyclerView());
        return detail;
    }

    /** The activity a tap starts (those started before it are passed over). */
    public static Intent starts(Activity act, View view) {
        while (shadowOf(act).getNextStartedActivity() != null) {
            // passed over
        }
        view.performClick();
        TestSupport.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        return shadowOf(act).getNextStartedActivity();
    }

    /** Taps the positive button of the dialog last shown. */
    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
    }

    /** The order as the server now has it. */
    static Map<String, Object> detail(int id) {
        return data(call("shopapp/user/order/detail/" + id, ""));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> data(Map<String, Object> reply) {
        return (Map<String, Object>) reply.get("data");
    }

    /** One POST with the stored token; fails unless the server answers code 200. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> call(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(ApiUrls.apiUrl + "/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", String.valueOf(
                    BZPreferenceHelper.get("app_info", new String[]{"s_user_token"}).get("s_user_token")));
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                Map<String, Object> reply = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
                if (((Number) reply.get("code")).intValue() != 200) {
                    throw new AssertionError(path + ": " + reply);
                }
                return reply;
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private Orders() {
    }
}
