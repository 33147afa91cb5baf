/*
 * Writes the user's current region into the "user_info" preferences from one of two sources: a
 * device location fix or a region map chosen elsewhere. Each branch first blanks the fields that
 * only the other branch writes, so old values from the other source do not linger. The map branch
 * then asks the application's location object for a fresh fix.
 */
package com.yc.ycshop.utils;

import com.amap.api.location.AMapLocation;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.yc.ycshop.Application;

import java.util.Map;

public class LocationHelp {

	@SuppressWarnings("unchecked")
	public static void setupLocationInfo(Object obj) {
		// Anything that is not an AMapLocation takes the Map branch and is cast unchecked. This
		// includes null, which then fails at the first ctx.get call.
		if (obj instanceof AMapLocation) {
			AMapLocation ctx = (AMapLocation) obj;
			BZPreferenceHelper.editPreference("user_info",
					new String[] { "s_province_id", "s_city_id", "s_district_id" },
					new Object[] { "", "", "" });
			BZPreferenceHelper.editPreference("user_info",
					new String[] { "s_latitude", "s_longitude", "s_province_name",
							"s_city_name", "s_district_name" },
					new Object[] { ctx.getLatitude(), ctx.getLongitude(), ctx.getProvince(),
							ctx.getCity(), ctx.getDistrict() });
		} else {
			Map<String, Object> ctx = (Map<String, Object>) obj;
			BZPreferenceHelper.editPreference("user_info",
					new String[] { "s_latitude", "s_longitude" }, new Object[] { "", "" });
			BZPreferenceHelper.editPreference(
					"user_info",
					new String[] { "s_province_id", "s_city_id", "s_district_id",
							"s_province_name", "s_city_name", "s_district_name" },
					new Object[] { ctx.get("province"), ctx.get("city"), ctx.get("district"),
							ctx.get("province_name"), ctx.get("city_name") ,ctx.get("district_name")});
			((Application) BZApplication.getAppInstance()).getLocation().requestLocation();
		}
	}
}
