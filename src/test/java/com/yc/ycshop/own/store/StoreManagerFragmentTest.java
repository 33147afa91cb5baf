/*
 * Tests the store list opened from the My tab: adding a store and making it current, editing a
 * store while keeping its own district, and that only a non-current store offers a switch, which
 * answering no turns down. The helpers post straight to the server with the stored token, open
 * fragments in OwnAct through the jump extras, pick rows in list dialogs, and answer alert
 * dialogs. The server's store/lists reply is the reference for which store is current.
 */
package com.yc.ycshop.own.store;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.own.OwnAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 44: the store list from the My tab's store entry; a store is added, then made current. */
@RunWith(RobolectricTestRunner.class)
public class StoreManagerFragmentTest {
    /**
     * Each test gets a logged-in user from this rule; the helpers below read that user's stored
     * token.
     */
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule().loggedIn();

    /** A plain request to the server with the stored token, for state a test checks or prepares. */
    static String post(String url, String body) {
        // Wraps the checked IOException so the helper can be used inside lambdas and tests without
        // a throws clause.
        try {
            return send(url, body);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the raw reply body without looking at any code field; HttpURLConnection throws an
     * IOException for HTTP error statuses when the stream is read.
     */
    private static String send(String url, String body) throws java.io.IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        Object token = BZPreferenceHelper.get("app_info", new String[]{"s_user_token"}).get("s_user_token");
        // With no stored token the Authorization header is left off entirely.
        if (token != null) {
            c.setRequestProperty("Authorization", token.toString());
        }
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The whole body is buffered before decoding, so multi-byte UTF-8 characters are not
        // split.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(out);
        }
        return out.toString("UTF-8");
    }

    /** Opens the fragment in OwnAct the way OwnFragment's entries do. */
    static OwnAct open(Class<?> fragment, String[] keys, Object[] values) {
        // The Intent has no component; buildActivity with OwnAct.class supplies it.
        Intent intent = new Intent().putExtra("what_ultimate_key", "key_ultimate_frag_jump")
                .putExtra("ultimate_jump_class", fragment);
        // keys and values are parallel arrays of equal length. Integers stay ints; any other value
        // is put in as its String.valueOf, so a null becomes the text "null".
        for (int i = 0; i < keys.length; i++) {
            if (values[i] instanceof Integer) {
                intent.putExtra(keys[i], (Integer) values[i]);
            } else {
                intent.putExtra(keys[i], String.valueOf(values[i]));
            }
        }
        return Robolectric.buildActivity(OwnAct.class, intent).setup().get();
    }

    static View root(OwnAct act) {
        // The decor view covers the whole window, so text searches also reach the toolbar.
        return act.getWindow().getDecorView();
    }

    /** Clicks the row with the text in the bottom list dialog now showing. */
    static void pick(String text) {
        // Waits for the text itself, not just for a dialog, so chained picks work: each level of a
        // cascading choice appears only after the one before it is tapped.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && TestSupport.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        TestSupport.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Answers 是/确定 in the alert dialog now showing. */
    static void confirmDialog() {
        // Only a BZAlertDialog counts here, so a list dialog still showing does not satisfy the
        // wait.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BZAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_positive).performClick();
    }

    /** Lets a second pass while the main looper runs, for checking that nothing happens. */
    static void idle() {
        // One second of wall-clock time, during which waitFor keeps the main looper running, so
        // queued work gets a chance to act.
        long end = System.currentTimeMillis() + 1000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The current store as the server's store/lists gives it. */
    static Map<String, Object> current() {
        // The reply's "now" list holds the current store as its first entry; the other stores are
        // under "other".
        Map<String, Object> data = (Map<String, Object>) BZJson.parse(post(ApiUrls.shopAppPath("store/lists"), "page=1")).get("data");
        return ((List<Map<String, Object>>) data.get("now")).get(0);
    }

    @Test
    public void addsAStoreAndSwitchesTheCurrentStoreToIt() throws Exception {
        OwnAct act = open(StoreManagerFragment.class, new String[0], new Object[0]);
        // The seeded current store is listed once loading is done.
        TestSupport.waitFor(() -> TestSupport.viewWithText(root(act), "演示便利店") != null);

        act.findViewById(R.id.bt_add_store).performClick();
        // The add form replaces the list in the same activity; its name field appearing marks the
        // switch.
        TestSupport.waitFor(() -> act.findViewById(R.id.et_store_name) != null);
        ((EditText) act.findViewById(R.id.et_store_name)).setText("二号便利店");
        ((EditText) act.findViewById(R.id.et_store_person)).setText("李四");
        ((EditText) act.findViewById(R.id.et_store_address_all)).setText("人民路1号");
        // The store type is a two-level choice, picked level by level.
        act.findViewById(R.id.layout_store_type).performClick();
        pick("便利店");
        pick("社区便利店");
        // The area is a three-level choice: province, city, then district.
        act.findViewById(R.id.layout_store_address).performClick();
        pick("广东省");
        pick("深圳市");
        pick("南山区");
        assertTrue(act.findViewById(R.id.btn_submit).isEnabled());
        act.findViewById(R.id.btn_submit).performClick();
        // The name field disappearing means the form has closed and the list is back.
        TestSupport.waitFor(() -> act.findViewById(R.id.et_store_name) == null);

        // Back on the list, the new store is among the others; choosing it makes it current.
        TestSupport.click(root(act), "二号便利店");
        // Choosing a store that is not current asks for confirmation first.
        confirmDialog();
        // The server is polled until it reports the new store as current.
        TestSupport.waitFor(() -> current().get("store_name").equals("二号便利店"));
        Map<String, Object> checked = (Map<String, Object>) BZJson.parse(post(ApiUrls.shopAppPath("store/checkstore"), "")).get("data");
        // checkstore must agree with store/lists about which store is current.
        assertEquals(current().get("id"), checked.get("store_id"));

        // The My tab's store entry opened again shows the new store as the current one.
        OwnAct again = open(StoreManagerFragment.class, new String[0], new Object[0]);
        TestSupport.waitFor(() -> TestSupport.viewWithText(root(again), "二号便利店") != null);
        assertEquals("二号便利店", ((TextView) again.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void modifyingAStoreSavesThatStore_withItsOwnAreaNotTheUsersLocation() {
        // The user's own area is set to a different place, so the edit form taking it instead of
        // the store's area would show up in the district check.
        BZPreferenceHelper.editPreference("user_info", new String[]{"s_province_name", "s_city_name", "s_district_name"},
                new Object[]{"广东省", "深圳市", "南山区"});
        // b_modify with the current store's id opens the form for that store instead of a new one.
        Intent intent = new Intent().putExtra("what_ultimate_key", "key_ultimate_frag_jump")
                .putExtra("ultimate_jump_class", AddStoreFragment.class).putExtra("b_add_by_user", true)
                .putExtra("b_modify", true).putExtra("s_store_id", String.valueOf(current().get("id")));
        OwnAct act = Robolectric.buildActivity(OwnAct.class, intent).setup().get();
        // The store's saved address arriving marks the form as loaded.
        TestSupport.waitFor(() -> "建国路88号".equals(((EditText) act.findViewById(R.id.et_store_address_all)).getText().toString()));
        // Lets any later loading settle, so it cannot overwrite the edits made below.
        idle();
        ((EditText) act.findViewById(R.id.et_store_name)).setText("演示便利店二号");
        act.findViewById(R.id.layout_store_type).performClick();
        pick("便利店");
        pick("社区便利店");
        act.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        Map<String, Object> data = (Map<String, Object>) BZJson.parse(post(ApiUrls.shopAppPath("store/lists"), "page=1")).get("data");
        // No store was added: the edit changed the existing one.
        assertEquals(0, ((List<?>) data.get("other")).size());
        assertEquals("演示便利店二号", current().get("store_name"));
        // The district id must stay the one the store already had, not follow the user's area set
        // at the start.
        assertEquals("110105", current().get("company_district_id"));
    }

    @Test
    public void theCurrentStoreOffersNoSwitch_andAnsweringNoKeepsTheCurrentStore() {
        // A second store is added straight on the server, so the list opens with one current store
        // and one other.
        post(ApiUrls.shopAppPath("store/add"), "store_name=二号便利店&store_person=李四&channel_id=11"
                + "&pronvice_id=440000&cityid=440300&districtid=440305&store_address=人民路1号");
        OwnAct act = open(StoreManagerFragment.class, new String[0], new Object[0]);
        TestSupport.waitFor(() -> TestSupport.viewWithText(root(act), "二号便利店") != null);

        // Tapping the current store must not bring up the switch question.
        TestSupport.click(root(act), "演示便利店");
        idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof BZAlertDialog);

        TestSupport.click(root(act), "二号便利店");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BZAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // The negative button turns down the switch.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        idle();
        // After a no, the server still has the original store as current.
        assertEquals("演示便利店", current().get("store_name"));
    }
}
