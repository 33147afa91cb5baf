/*
 * Exercises the detail screen of store "1" with a logged-in user, opening one tab per activity.
 * Position 0 is info, 1 is addresses, 2 is staff and 3 is orders, and the owner flag is "1" or
 * "0". Every step acts through views (clicks, typed text, picker choices, dialog confirms) and
 * then checks the result on screen. Where it matters, it also posts to the store endpoints to
 * check what the server kept. Screen updates follow server replies, so the helpers poll with
 * TestSupport.waitFor instead of asserting at once. The helpers share no state.
 */
package com.yc.ycshop.own.store;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.own.OwnAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.yc.ycshop.own.store.StoreManagerFragmentTest.confirmDialog;
import static com.yc.ycshop.own.store.StoreManagerFragmentTest.pick;
import static com.yc.ycshop.own.store.StoreManagerFragmentTest.post;
import static com.yc.ycshop.own.store.StoreManagerFragmentTest.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 45: one store's tabs (info, addresses, staff, orders), opened from a store row of the store
 * list as StoreManagerFragment opens them, for seed store 1 of its owner.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDetailFragmentTest {
    /**
     * Each test gets the replacement server from this rule, and loggedIn() has it start with a
     * logged-in user, since every test here opens screens of store 1.
     */
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule().loggedIn();

    /**
     * Keys and values travel as parallel arrays, so index i of one pairs with index i of the
     * other: i_position picks the tab, s_store_id is fixed to "1" and s_is_owner is passed
     * through.
     */
    private static OwnAct openTab(int position, String isOwner) {
        return StoreManagerFragmentTest.open(UserDetailFragment.class,
                new String[]{"i_position", "s_store_id", "s_is_owner"}, new Object[]{position, "1", isOwner});
    }

    /**
     * Polls until some view under root shows exactly this text, as list rows appear only after the
     * server's reply is bound.
     */
    private static void waitText(View root, String text) {
        TestSupport.waitFor(() -> TestSupport.viewWithText(root, text) != null);
    }

    /**
     * The inverse of waitText, used after a delete, when a row leaves only once the list has
     * reloaded.
     */
    private static void waitGone(View root, String text) {
        TestSupport.waitFor(() -> TestSupport.viewWithText(root, text) == null);
    }

    /** Clicks the edit entry of the list row that shows the text. */
    private static void editRow(View root, String text) {
        // Waiting first means the lookup below returns a view, not null.
        waitText(root, text);
        View row = TestSupport.viewWithText(root, text);
        // Climbs from the text view through its parents until it reaches an ancestor that holds
        // layout_edit, which is the list row the text belongs to.
        while (row.findViewById(R.id.layout_edit) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.layout_edit).performClick();
    }

    /**
     * Forms open as new screens after a click, so the field is awaited first. setText fires the
     * field's text watchers like typing does, so the confirm button's enabled state follows it, as
     * the empty-field test relies on.
     */
    private static void type(OwnAct act, int id, String text) {
        TestSupport.waitFor(() -> act.findViewById(id) != null);
        ((EditText) act.findViewById(id)).setText(text);
    }

    /**
     * Answers "" while the view is not yet in the hierarchy, so waitFor conditions can compare
     * with equals before the form or tab has loaded.
     */
    private static String textOf(OwnAct act, int id) {
        View v = act.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** Confirms the form with the id, and waits until it has closed. */
    private static void confirm(OwnAct act, int formId) {
        // Asserting enabled first keeps a click on a disabled button from passing unnoticed. The
        // form's field disappearing is then the sign that the save went through and the form
        // closed.
        assertTrue(act.findViewById(R.id.btn_confirm).isEnabled());
        act.findViewById(R.id.btn_confirm).performClick();
        TestSupport.waitFor(() -> act.findViewById(formId) == null);
    }

    /**
     * Posts an empty body to the address list endpoint of store 1 and returns data.group. For
     * example, after a default change the new default is first in "now" and the seed address moves
     * to "other".
     */
    private static List<Map<String, Object>> addresses(String group) {
        Map<String, Object> data = (Map<String, Object>) BZJson.parse(post(ApiUrls.shopAppPath("store/address/list/1"), "")).get("data");
        return (List<Map<String, Object>>) data.get(group);
    }

    @Test
    public void infoAndOrderTabsShowTheStoreAndItsOrders() {
        // Two units of sku 1001 are put in the cart and ordered, so the orders tab has an order
        // whose summary reads 共2件商品.
        post(ApiUrls.shopAppPath("cart/add"), "sku_id=1001&num=2");
        post(ApiUrls.shopAppPath("cart/createOrder"), "payment_type=4");

        OwnAct info = openTab(0, "1");
        // Polls on the name alone; the address and contact fields are asserted right after without
        // waiting, on the premise that they are bound from the same reply.
        TestSupport.waitFor(() -> "演示便利店".equals(textOf(info, R.id.tv_store_name)));
        assertEquals("建国路88号", ((TextView) info.findViewById(R.id.tv_store_address_all)).getText().toString());
        assertEquals("张三", ((TextView) info.findViewById(R.id.tv_store_user_name)).getText().toString());

        // The orders tab is opened as its own activity, and its text is checked against the order
        // created above.
        OwnAct orders = openTab(3, "1");
        waitText(root(orders), "可口可乐 330ml*24罐");
        waitText(root(orders), "共2件商品，合计");
    }

    @Test
    public void addressesAreAddedMadeDefaultEditedAndDeleted() {
        OwnAct act = openTab(1, "1");
        // The seed store starts with this one address.
        waitText(root(act), "建国路88号");

        TestSupport.click(root(act), "新增地址");
        TestSupport.waitFor(() -> act.findViewById(R.id.lay_store_address) != null);
        // The region field opens a picker, and the three picks below choose province, city and
        // district in that order.
        act.findViewById(R.id.lay_store_address).performClick();
        pick("广东省");
        pick("广州市");
        pick("天河区");
        type(act, R.id.et_address_detail, "体育西路1号");
        // Passing the detail field's id makes confirm wait until the add form has closed.
        confirm(act, R.id.et_address_detail);
        waitText(root(act), "体育西路1号");

        // A tap on the other address makes it the default.
        TestSupport.click(root(act), "体育西路1号");
        // Accepts the make-default dialog, then asks the server directly whether that address now
        // leads the "now" group.
        confirmDialog();
        TestSupport.waitFor(() -> "体育西路1号".equals(addresses("now").get(0).get("address")));

        editRow(root(act), "建国路88号");
        // Waits until the edit form shows the stored detail before the new text is typed over it.
        TestSupport.waitFor(() -> "建国路88号".equals(textOf(act, R.id.et_address_detail)));
        type(act, R.id.et_address_detail, "建国路99号");
        confirm(act, R.id.et_address_detail);
        waitText(root(act), "建国路99号");
        // The edited address is no longer the default, so it is the first entry of "other".
        assertEquals("建国路99号", addresses("other").get(0).get("address"));

        editRow(root(act), "建国路99号");
        // The delete entry belongs to the edit form, so it is awaited along with the prefilled
        // detail.
        waitText(root(act), "删除");
        TestSupport.waitFor(() -> "建国路99号".equals(textOf(act, R.id.et_address_detail)));
        TestSupport.click(root(act), "删除");
        confirmDialog();
        TestSupport.waitFor(() -> act.findViewById(R.id.et_address_detail) == null);
        waitGone(root(act), "建国路99号");
        // An empty "other" group shows the server removed the address, not just the row.
        assertEquals(0, addresses("other").size());
    }

    @Test
    public void staffAreAddedEditedAndDeleted() {
        OwnAct act = openTab(2, "1");
        // Staff rows read name(position), and the owner's row is there before any edits.
        waitText(root(act), "演示用户(店主)");

        TestSupport.click(root(act), "添加人员");
        type(act, R.id.et_person_phone, "13911112222");
        type(act, R.id.et_person_name, "王五");
        // The position comes from a picker opened by position_more, not from typing.
        act.findViewById(R.id.position_more).performClick();
        pick("采购员");
        confirm(act, R.id.et_person_name);
        waitText(root(act), "王五(采购员)");

        editRow(root(act), "王五(采购员)");
        TestSupport.waitFor(() -> "王五".equals(textOf(act, R.id.et_person_name)));
        type(act, R.id.et_person_name, "王小五");
        act.findViewById(R.id.position_more).performClick();
        pick("收银员");
        confirm(act, R.id.et_person_name);
        waitText(root(act), "王小五(收银员)");

        // The edit form is reopened on the renamed row, and the delete below applies to that
        // member.
        editRow(root(act), "王小五(收银员)");
        TestSupport.waitFor(() -> "王小五".equals(textOf(act, R.id.et_person_name)));
        TestSupport.click(root(act), "删除");
        confirmDialog();
        TestSupport.waitFor(() -> act.findViewById(R.id.et_person_name) == null);
        waitGone(root(act), "王小五");
        // Checks the server's staff list of store 1, so the member is gone on the server and not
        // only on screen.
        assertFalse(post(ApiUrls.shopAppPath("store/user/list"), "store_id=1").contains("王小五"));
    }

    @Test
    public void emptyNameOrPhoneKeepsConfirmOff_aMemberPhoneTwiceShowsTheServersMessage() {
        // Seeds a member with this phone through the API. position=1 shows on the row as 店长.
        post(ApiUrls.shopAppPath("store/user/add"), "store_id=1&phone=13911112222&member_name=赵六&position=1");
        OwnAct act = openTab(2, "1");
        waitText(root(act), "赵六(店长)");
        TestSupport.click(root(act), "添加人员");
        type(act, R.id.et_person_phone, "13911112222");
        act.findViewById(R.id.position_more).performClick();
        pick("采购员");
        // The name is still empty, so confirm stays off even with a phone and a position.
        assertFalse(act.findViewById(R.id.btn_confirm).isEnabled());
        type(act, R.id.et_person_name, "王五");
        type(act, R.id.et_person_phone, "");
        // Now the name is set but the phone was cleared, which again keeps confirm off.
        assertFalse(act.findViewById(R.id.btn_confirm).isEnabled());

        // The phone is already a member: the server refuses, the form stays open and shows why.
        type(act, R.id.et_person_phone, "13911112222");
        // With both fields filled, confirm turns on. The refusal then has to come from the server,
        // because the phone is taken.
        assertTrue(act.findViewById(R.id.btn_confirm).isEnabled());
        act.findViewById(R.id.btn_confirm).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("该手机号已是门店成员", ShadowToast.getTextOfLatestToast());
        // The name field still present shows the form did not close on the error.
        assertTrue(act.findViewById(R.id.et_person_name) != null);
    }

    @Test
    public void aStoreNotOwnedListsAddressesWithoutAddDefaultOrEditEntries() {
        // Owner flag "0": the seed address is still listed, but its row offers neither the edit
        // entry nor the default radio, and the add entry is hidden.
        OwnAct act = openTab(1, "0");
        waitText(root(act), "建国路88号");
        View row = TestSupport.viewWithText(root(act), "建国路88号");
        // Same upward walk as editRow, to reach the row that holds layout_edit.
        while (row.findViewById(R.id.layout_edit) == null) {
            row = (View) row.getParent();
        }
        assertEquals(View.GONE, row.findViewById(R.id.layout_edit).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.select_radio_address).getVisibility());
        assertEquals(View.GONE, TestSupport.viewWithText(root(act), "新增地址").getVisibility());
    }
}
