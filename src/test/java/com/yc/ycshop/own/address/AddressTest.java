/*
 * Tests the address screens in OwnAct with a logged-in server. One test adds an address by picking
 * province, city and district in the region dialog, edits its consignee, and then deletes it in
 * edit mode, checking both the list and the server's address list after each step. The other test
 * checks when the save button becomes enabled. Server state is read through MyTabSupport.call on
 * baseinfo/address/list.
 */
package com.yc.ycshop.own.address;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.own.MyTabSupport;
import com.yc.ycshop.own.OwnAct;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule().loggedIn();

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> addresses() throws Exception {
        // The data array of the server's address list; in the first test it holds the one address,
        // so index 0 is that address.
        return (List<Map<String, Object>>) MyTabSupport.call(server.get(), "baseinfo/address/list", MyTabSupport.token()).get("data");
    }

    /** Picks one row of the region dialog (province, city or district) once it shows. */
    private static void pickRegion(String name) {
        // The latest dialog is looked up on each check rather than once, so the search runs on
        // whatever dialog is showing after the previous pick.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && TestSupport.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        TestSupport.click(d.getWindow().getDecorView(), name);
    }

    @Test
    public void addEditAndDeleteAnAddress() throws Exception {
        OwnAct act = MyTabSupport.open(OwnAct.class, AddressListFrag.class);
        AddressListFrag list = MyTabSupport.shown(act, AddressListFrag.class);
        list.getView().findViewById(R.id.addaddress).performClick();
        TestSupport.waitFor(() -> MyTabSupport.shown(act, AddressEditFrag.class) != null);
        View edit = MyTabSupport.shown(act, AddressEditFrag.class).getView();
        ((EditText) edit.findViewById(R.id.et_name)).setText("李四");
        ((EditText) edit.findViewById(R.id.et_mobile)).setText("13811112222");
        edit.findViewById(R.id.tv_region).performClick();
        pickRegion("广东省");
        pickRegion("深圳市");
        pickRegion("南山区");
        // The region view joins the three picked names with no separator.
        assertEquals("广东省深圳市南山区", ((TextView) edit.findViewById(R.id.tv_region)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_address)).setText("科技园1号");
        edit.findViewById(R.id.btn).performClick();
        TestSupport.waitFor(() -> MyTabSupport.shown(act, AddressEditFrag.class) == null
                && TestSupport.viewWithText(list.getView(), "李四") != null);
        // The server stores the district as a code, 440305, not as the picked name.
        assertEquals("440305", addresses().get(0).get("district"));

        TestSupport.click(list.getView(), "李四");
        TestSupport.waitFor(() -> MyTabSupport.shown(act, AddressEditFrag.class) != null);
        View modify = MyTabSupport.shown(act, AddressEditFrag.class).getView();
        // The edit form fills in from the chosen address, and the name is changed only after the
        // old one shows, so that this fill cannot overwrite the typed name.
        TestSupport.waitFor(() -> ((EditText) modify.findViewById(R.id.et_name)).getText().toString().equals("李四"));
        ((EditText) modify.findViewById(R.id.et_name)).setText("李老四");
        modify.findViewById(R.id.btn).performClick();
        TestSupport.waitFor(() -> MyTabSupport.shown(act, AddressEditFrag.class) == null
                && TestSupport.viewWithText(list.getView(), "李老四") != null);
        assertEquals("李老四", addresses().get(0).get("consigner"));

        // The first toolbar menu item puts the list into a mode that shows the delete button, so
        // the test waits for that button to be shown before tapping it.
        list.onOptionsItemSelected(list.getToolbar().getMenu().getItem(0));
        TestSupport.waitFor(() -> list.getView().findViewById(R.id.btn) != null && list.getView().findViewById(R.id.btn).isShown());
        list.getView().findViewById(R.id.btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_positive).performClick();
        TestSupport.waitFor(() -> TestSupport.viewWithText(list.getView(), "李老四") == null);
        // After the confirm, the row leaves the list and the server's list is empty.
        assertTrue(addresses().isEmpty());
    }

    @Test
    public void saveStaysDisabledUntilNameAndPhoneAreFilled() {
        OwnAct act = MyTabSupport.open(OwnAct.class, AddressListFrag.class);
        MyTabSupport.shown(act, AddressListFrag.class).getView().findViewById(R.id.addaddress).performClick();
        TestSupport.waitFor(() -> MyTabSupport.shown(act, AddressEditFrag.class) != null);
        View edit = MyTabSupport.shown(act, AddressEditFrag.class).getView();
        ((EditText) edit.findViewById(R.id.et_address)).setText("科技园1号");
        ((TextView) edit.findViewById(R.id.tv_region)).setText("广东省深圳市南山区");
        ((EditText) edit.findViewById(R.id.et_mobile)).setText("13811112222");
        // Address, region and a full phone without a name keep the button disabled.
        assertFalse(edit.findViewById(R.id.btn).isEnabled());
        ((EditText) edit.findViewById(R.id.et_name)).setText("李四");
        ((EditText) edit.findViewById(R.id.et_mobile)).setText("1381111");
        assertFalse(edit.findViewById(R.id.btn).isEnabled());
        ((EditText) edit.findViewById(R.id.et_mobile)).setText("13811112222");
        assertTrue(edit.findViewById(R.id.btn).isEnabled());
    }
}
