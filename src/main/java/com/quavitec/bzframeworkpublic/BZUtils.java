/*
 * Static checks for "emptiness" that treat null, the text "null", whitespace-only text and the
 * printed forms of empty lists or maps as empty, plus null-or-empty checks for arrays,
 * collections, maps and org.json values. isEmpty is true if any argument is empty and isAllEmpty
 * only if all are; several public names are aliases for these. map2List splits a map into a list
 * of single-entry maps.
 */
package com.quavitec.bzframeworkpublic;

import android.text.TextUtils;

import com.quavitec.bzframeworkfoundation.conversion.ValueUtilKtKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工具类
 */

public class BZUtils {
    /**
     * 是否是空字符串
     */
    private static boolean isBlankValue(Object obj) {
        // obj.equals(null) catches objects such as org.json's JSONObject.NULL, whose equals
        // reports equality with null.
        boolean res = obj == null || obj.equals("null") || obj.equals(null);
        if (!res) {
            String value = obj + "";
            // The text form is compared, so an empty List prints "[]" and an empty Map "{}"; the
            // full-width bracket pair is also treated as empty.
            res = value.equals("[]") || value.equals("{}") || value.equals("［］");
        }
        return res;
    }

    /**
     * obj为null、"null"、"[]"、"{}"都都返回为true
     */
    public static boolean isEmpty(Object... obj) {
        // Returns true as soon as one argument is empty: isEmpty("a", " ") is true. A null array
        // is true, and a call with no arguments is false.
        if (null == obj) return true;
        for (Object o : obj) {
            boolean res = isBlankValue(o);
            if (!res) {
                String value = o + "";
                value = value.trim();
                res = TextUtils.isEmpty(value);
            }
            if (res) return true;
        }
        return false;
    }

    public static boolean isAnyEmpty(Object... obj) {
        return isEmpty(obj);
    }

    public static boolean hasEmpty(Object... obj) {
        return isEmpty(obj);
    }

    public static boolean isNullOrEmpty(Object obj) {
        return isEmpty(obj);
    }

    public static boolean isBlank(Object obj) {
        return ValueUtilKtKt.isBlank(obj);
    }

    public static boolean isEmptyArray(Object[] array) {
        return isArrayEmpty(array);
    }

    public static boolean isEmptyMap(Object obj) {
        return isMapEmpty(obj);
    }

    /**
     * 是否均为空
     */
    public static boolean isAllEmpty(Object... obj) {
        // Returns false at the first non-empty argument, so a call with no arguments is true.
        for (Object o : obj) {
            boolean res = isBlankValue(o);
            if (!res) {
                String value = o.toString();
                value = value.trim();
                res = TextUtils.isEmpty(value);
            }
            if (!res) return false;
        }
        return true;
    }

    /**
     * 判断数组为空/null
     */
    public static boolean isArrayEmpty(Object[] array) {
        return null == array || array.length == 0;
    }

    /**
     * 判断list对象为空/null
     */
    public static boolean isCollectionEmpty(Object obj) {
        // Anything that is not a Collection, null included, counts as empty.
        return !(obj instanceof Collection) || ((Collection<?>) obj).isEmpty();
    }

    /**
     * 获得集合大小
     */
    public static int getCollectionSize(Collection<?> col) {
        if (BZUtils.isCollectionEmpty(col)) return 0;
        return col.size();
    }

    /**
     * 判断map对象为空/null
     */
    public static boolean isMapEmpty(Object obj) {
        // Anything that is not a Map, null included, counts as empty.
        return !(obj instanceof Map) || ((Map<?, ?>) obj).isEmpty();
    }

    /**
     * 判断JSONObject对象为null或长度0
     */
    public static boolean isJsonEmpty(JSONObject jo) {
        return (null == jo) || (jo.length() == 0);
    }

    /**
     * 判断JSONArray对象为null或长度0
     */
    public static boolean isJsonArrayEmpty(JSONArray ja) {
        return (null == ja) || (ja.length() == 0);
    }

    /**
     * 将MAP序列化为List
     */
    public static List<Map<String, Object>> map2List(Map map) {
        // Each key becomes its own map under key.toString(), so {a=1, b=2} becomes [{a=1}, {b=2}],
        // in the order the map's key set iterates.
        Set s = map.keySet();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object key : s) {
            Map<String, Object> item = new HashMap<>();
            String str_key = key.toString();
            item.put(str_key, map.get(key));
            list.add(item);
        }
        return list;
    }
}
