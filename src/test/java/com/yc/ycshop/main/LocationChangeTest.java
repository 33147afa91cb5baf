package com.yc.ycshop.main;

import android.Manifest;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.AMapLocationQualityReport;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.location.LocationManager;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.Application;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.weight.LocationChangeDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 11: a location fix in another city than the saved one makes MainActivity ask; accepting
 * moves the home tab there. AMap's SDK gives no fix here: the fixes go in where AMap hands them
 * over, at the listener LocationManager installs on its AMapLocationClient.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationChangeTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    private static void fix(String province, String city, String district) throws Exception {
        AMapLocation location = new AMapLocation("gps");
        location.setErrorCode(0);
        location.setProvince(province);
        location.setCity(city);
        location.setDistrict(district);
        location.setLocationQualityReport(new AMapLocationQualityReport());
        LocationManager manager = ((Application) RuntimeEnvironment.getApplication()).getComponent();
        java.lang.reflect.Field client = LocationManager.class.getDeclaredField("locationListener");
        client.setAccessible(true);
        ((AMapLocationListener) client.get(manager)).onLocationChanged(location);
    }

    private static String saved(String key) {
        return String.valueOf(BZPreferenceHelper.get("user_info", new String[]{key}).get(key));
    }

    @Test
    public void fixInAnotherCityAsks_acceptingMovesTheHomeTab() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView area = main.initJumpFragment().getView().findViewById(R.id.indexflag_location_text);

        fix("北京市", "北京市", "朝阳区");            // first fix: nothing saved yet, the home tab takes it
        assertEquals("朝阳区", area.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // the user picks an area in Shanghai (as AddressListFragment saves it)
        BZPreferenceHelper.editPreference("user_info", new String[]{"s_province_id", "s_city_name", "s_district_name"},
                new Object[]{"310000", "上海市", "徐汇区"});
        fix("上海市", "上海市", "徐汇区");            // same city: no question
        assertNull(ShadowDialog.getLatestDialog());

        fix("广东省", "广州市", "天河区");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LocationChangeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("天河区", area.getText().toString());
        assertEquals("广州市", saved("s_city_name"));
    }
}
