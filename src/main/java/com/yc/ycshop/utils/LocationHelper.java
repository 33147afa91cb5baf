/*
 * Stores the user's location in the user_info preferences, taken from either an AMap location fix
 * or a map of region ids and names. Each branch clears the fields the other source fills, so only
 * one kind of location is current at a time.
 */
package com.yc.ycshop.utils;

import com.amap.api.location.AMapLocation;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.yc.ycshop.Application;

import java.util.Map;

public class LocationHelper {
    public static void saveLocation(Object data) {

        if (data instanceof AMapLocation) {
            AMapLocation aMapLocation = (AMapLocation) data;

            // Region ids are blanked because an AMap fix supplies only coordinates and region
            // names.
            BZPreferenceHelper.editPreference("user_info", new String[]{"s_province_id", "s_city_id", "s_district_id"}, new Object[]{"", "", ""});

            BZPreferenceHelper.editPreference("user_info", new String[]{
                            "s_latitude", "s_longitude",
                            "s_province_name", "s_city_name", "s_district_name"},
                            new Object[]{aMapLocation.getLatitude(), aMapLocation.getLongitude(),
                                    aMapLocation.getProvince(), aMapLocation.getCity(), aMapLocation.getDistrict()});
        } else {
            // Anything that is not an AMapLocation is treated as a map with province, city and
            // district keys plus their _name keys; null fails instanceof and then throws at
            // address.get.
            Map<String, Object> address = (Map<String, Object>) data;

            BZPreferenceHelper.editPreference("user_info", new String[]{
                            "s_latitude", "s_longitude"}, new Object[]{"", ""});
            BZPreferenceHelper.editPreference("user_info", new String[]{"s_province_id", "s_city_id", "s_district_id",
                            "s_province_name", "s_city_name", "s_district_name"},
                    new Object[]{address.get("province"), address.get("city"), address.get("district"),
                            address.get("province_name"), address.get("city_name"), address.get("district_name")});
            ((Application) BZApplication.getAppInstance()).getComponent().refreshLastLocation();
        }

    }

}
