/*
 * Checks that the location label on the home page leads to the address list in OwnAct. It also
 * checks that a place chosen there through the three-level picker is saved in preferences and
 * shown back on the home page. The main screen's controller is kept in the field home so tearDown
 * can destroy it. Inside the test, the local IndexFrag also named home hides that field once it is
 * declared.
 */
package com.yc.ycshop.own.address;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.own.MyTabSupport;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.shopping.IndexFrag;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DeliveryAreaTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule().loggedIn();
    private ActivityController<MainActivity> home;

    @After
    public void tearDown() {
        // the main screen's requests must not answer into the next test
        home.pause().stop().destroy();
    }

    @Test
    public void aCityPickedFromTheHomeLocationLabelIsSavedAndShownOnHome() {
        MainActivity main = (home = Robolectric.buildActivity(MainActivity.class).setup()).get();
        IndexFrag home = (IndexFrag) main.initJumpFragment();
        home.getView().findViewById(R.id.indexflag_location).performClick();
        // The label starts OwnAct for a result; the intent is checked to name AddressListFragment
        // before OwnAct is built from it by hand.
        Intent next = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AddressListFragment.class, next.getSerializableExtra("ultimate_jump_class"));
        OwnAct act = Robolectric.buildActivity(OwnAct.class, next).setup().get();
        AddressListFragment list = MyTabSupport.shown(act, AddressListFragment.class);
        TestSupport.waitFor(() -> TestSupport.viewWithText(list.getView(), "建国路88号") != null);

        list.getView().findViewById(R.id.lin_address).performClick();
        TestSupport.waitFor(() -> MyTabSupport.shown(act, CityPickerFragment.class) != null);
        View picker = MyTabSupport.shown(act, CityPickerFragment.class).getView();
        RecyclerView provinces = picker.findViewById(R.id.province_list);
        // Each level's list fills only after the pick above it, so each name is waited for before
        // it is clicked.
        TestSupport.waitFor(() -> TestSupport.viewWithText(provinces, "广东省") != null);
        TestSupport.click(provinces, "广东省");
        RecyclerView cities = picker.findViewById(R.id.city_list);
        TestSupport.waitFor(() -> TestSupport.viewWithText(cities, "广州市") != null);
        TestSupport.click(cities, "广州市");
        RecyclerView districts = picker.findViewById(R.id.district_list);
        TestSupport.waitFor(() -> TestSupport.viewWithText(districts, "天河区") != null);
        TestSupport.click(districts, "天河区");

        // The home label is expected to show the district name picked last, not the province or
        // city.
        TestSupport.waitFor(() -> ((TextView) home.getView().findViewById(R.id.indexflag_location_text)).getText().toString().equals("天河区"));
        // String.valueOf makes the check independent of the type in which the district id was
        // stored under s_district_id.
        assertEquals("440106", String.valueOf(BZPreferenceHelper.get("user_info", new String[]{"s_district_id"}).get("s_district_id")));
    }
}
