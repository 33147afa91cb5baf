/*
 * Request parameter map that can also carry extra HTTP headers. A Map<String,String> stored under
 * BZ_PARAMS_HEADER is kept out of the body and query views and returned by getHeaderMap. toMap
 * gives raw values for JSON bodies. toStringMap converts values with BZValue.asString for query
 * and form params and can drop empty values; toString prints that view.
 */
package com.quavitec.bzframeworknetwork;

import com.quavitec.bzframeworkfoundation.BZMap;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义网络请求参数
 */
@SuppressWarnings("ALL")
public class RequestParams extends BZMap<String, Object> {

    public static final String BZ_PARAMS_HEADER = "BZ_PARAMS_HEADER";

    private boolean hasHeader;

    /**
     * Whether params with an empty value (see BZUtils.isEmpty) are sent. True by default, so every
     * param is sent unless a caller turns this off.
     */
    private boolean canSubmitEmpty = true;

    public RequestParams() {
        hasHeader = false;
    }

    public RequestParams(String[] keys, String[] values) {
        hasHeader = false;
        // keys and values are paired by index, so values must be at least as long as keys.
        if (keys == null || values == null) return;
        for (int i = 0; i < keys.length; i++) {
            this.put(keys[i], values[i]);
        }
    }

    Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : entrySet()) {
            // canSubmitEmpty is not applied here, so JSON bodies keep empty values.
            if (entry.getKey().equals(BZ_PARAMS_HEADER)) {
                continue;
            }
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }

    Map<String, String> toStringMap() {
        Map<String, String> stringMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : entrySet()) {
            if (entry.getKey().equals(BZ_PARAMS_HEADER)) {
                continue;
            }
            // When canSubmitEmpty is false, entries whose value BZUtils.isEmpty reports empty are
            // left out of the map.
            if (!canSubmitEmpty && BZUtils.isEmpty(entry.getValue())) {
                continue;
            }
            stringMap.put(entry.getKey(), BZValue.asString(entry.getValue()));
        }
        return stringMap;
    }

    public void setCanSubmitEmpty(boolean canSubmitEmpty) {
        this.canSubmitEmpty = canSubmitEmpty;
    }

    Map<String, String> getParams() {
        return toStringMap();
    }

    @SuppressWarnings("Unchecked Cast to Map<String,String>")
    Map<String, String> getHeaderMap() {
        // Returns null when no headers were set. A value of another type under the key raises
        // ClassCastException here.
        return (Map<String, String>) get(BZ_PARAMS_HEADER);
    }

    @Override
    public String toString() {
        return toStringMap().toString();
    }
}
