/*
 * Request parameters that every call starts from: a client id, the device id and an access token
 * from the stored app info. A header map is stored under "BZ_PARAMS_HEADER"; it carries the same
 * token and a JSON area token built from the saved user location. Both constructors run
 * commonParams after any given keys are set. isEmptyArea reads that header back to tell whether
 * any location is known.
 */
package com.yc.ycshop.common;

import com.quavitec.bzframeworkfoundation.BZDevice;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworknetwork.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class BBCRequestParams extends RequestParams {
    public static final String HEADER_AUTHORIZATION = "Authorization";
    public static final String HEADER_AREA_TOKEN = "AreaToken";

    public BBCRequestParams(String[] keys, String[] values) {
        super(keys, values);
        commonParams();
    }

    public BBCRequestParams() {
        commonParams();
    }

    private void commonParams() {
        Map<String, Object> header = new HashMap<>();
        put("client_id", "1");
        put("device_open_id", BZDevice.getDeviceId());
        // A missing or empty stored token becomes "0", so the access_token parameter and the
        // Authorization header both always carry a value.
        String token = BZUtils.isEmpty(BZPreferenceHelper.get("app_info",
                new String[]{"s_user_token"}).get("s_user_token")) ? "0" : BZValue.stringValue(BZPreferenceHelper.get("app_info",
                new String[]{"s_user_token"}).get("s_user_token"));
        put("access_token", token);
        header.put(HEADER_AUTHORIZATION, token);
        Map user = BZPreferenceHelper.get("user_info",
                new String[]{"s_latitude", "s_longitude", "s_province_id", "s_city_id", "s_district_id", "s_province_name", "s_city_name", "s_district_name"});
        Map<String, Object> areaToken = new HashMap<>();
        areaToken.put("latitude", user.get("s_latitude"));
        areaToken.put("longitude", user.get("s_longitude"));
        areaToken.put("province_id", user.get("s_province_id"));
        areaToken.put("city_id", user.get("s_city_id"));
        areaToken.put("district_id", user.get("s_district_id"));
        areaToken.put("sys_mark", "newbbc");

        // The province, city and district names are joined with no separator, so names A, B and C
        // give "ABC". The result is then URL-encoded as UTF-8.
        String area = user.get("s_province_name") + "" + user.get("s_city_name");
        area += "" + user.get("s_district_name");
        try {
            String str = URLEncoder.encode(area, "UTF-8");
            areaToken.put("area", str);
            areaToken.put("v", 1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Stored as a string, which isEmptyArea later parses back with BZJson.toMap.
        header.put(HEADER_AREA_TOKEN, BZJson.decodeJson(areaToken));
        put("BZ_PARAMS_HEADER", header);
    }

    /**
     * Adds "sys_mark" = "bbc" as a plain parameter; the area token keeps its own "newbbc" mark.
     * Returns this for chaining.
     */
    public BBCRequestParams confitMark() {
        put("sys_mark", "bbc");
        return this;
    }

    /**
     * Returns true only when the three area ids are not all non-zero and both coordinates are
     * empty. Example: province 11, city 0 and district 5 leave isEmptyLocation true, but a stored
     * latitude still makes the result false.
     */
    public boolean isEmptyArea() {
        Map area = BZJson.toMap(BZValue.stringValue(((Map) get("BZ_PARAMS_HEADER")).get(HEADER_AREA_TOKEN)));
        boolean isEmptyLocation = true;
        if (BZValue.intValue(area.get("province_id")) != 0
                && BZValue.intValue(area.get("city_id")) != 0
                && BZValue.intValue(area.get("district_id")) != 0) {
            isEmptyLocation = false;
        }
        boolean isEmptyPosition = BZUtils.isEmpty(area.get("latitude"))
                && BZUtils.isEmpty(area.get("longitude"));
        return isEmptyLocation && isEmptyPosition;
    }

}
