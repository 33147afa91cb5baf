/*
 * Turns JSON text, or objects whose toString gives JSON, into JSONObject or JSONArray values and
 * into ordered Map views. Parsing failures are printed and replaced by empty results instead of
 * being thrown.
 */
package com.quavitec.bzframeworkfoundation;

import com.quavitec.bzframeworkpublic.BZUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON格式化工具类
 **/
public class JsonFormat {
    /**
     * 格式化集合中所有JSON
     *
     * @param value 要格式化的集合
     * @return 格式化后的结果集合
     */
    public static List<Map<String, Object>> formatAllArray(Object value) {
        List<Map<String, Object>> list = new ArrayList<>();
        JSONArray jsonArray = getJsonArray(value);
        if (!BZUtils.isJsonArrayEmpty(jsonArray)) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Every element must be a JSON object, since this cast fails otherwise. A
                    // JSONException ends the loop but keeps the maps already added.
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    Iterator<?> keys = obj.keys();
                    // LinkedHashMap keeps the keys in the order the JSONObject iterator returns
                    // them.
                    Map<String, Object> value_map = new LinkedHashMap<>();
                    while (keys.hasNext()) {
                        String name = (String) keys.next();
                        value_map.put(name, obj.has(name)
                                ? obj.get(name)
                                : "");
                    }
                    list.add(value_map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 格式化JSON
     *
     * @param value 要格式化的JSON
     * @return 格式化后的结果Map集合
     */
    public static Map<String, Object> formatAllJson(Object value) {
        // A Map is handed back as the same instance through an unchecked cast, so its keys are
        // assumed to be Strings.
        if (value instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> vMap = (Map<String, Object>) value;
            return vMap;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        JSONObject objs = getJson(value);
        if (!BZUtils.isJsonEmpty(objs)) {
            try {
                Iterator<?> iterator = objs.keys();
                while (iterator.hasNext()) {
                    String name = (String) iterator.next();
                    // Nested objects and arrays stay as JSONObject and JSONArray values; only the
                    // top level becomes a Map.
                    result.put(name, objs.get(name));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取JSON数组
     *
     * @param value 要转换的源
     * @return 当{@code value}不为空时返回JSON数组，否则返回一个空的JSON数组
     */
    public static JSONArray getJsonArray(Object value) {
        if (BZUtils.isEmpty(value))
            return new JSONArray();
        JSONArray jsonArray = null;
        try {
            // Text that is not a JSON array, such as "{}", ends up as an empty array.
            jsonArray = new JSONArray(BZValue.stringValue(value));
        } catch (JSONException e) {
            e.printStackTrace();
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

    /**
     * 获取JSON对象
     *
     * @param value 要转换的源
     * @return 当{@code value}不为空时返回JSON对象，否则返回一个空的JSON对象
     */
    public static JSONObject getJson(Object value) {
        if (!BZUtils.isEmpty(value)) {
            String s =value.toString();
            // A leading U+FEFF byte order mark is stripped, since JSONObject would reject text
            // starting with it.
            if (s.charAt(0) == '\ufeff') {
                s = s.substring(1);
            }
            try {
                return new JSONObject(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    /**
     * Wraps an already parsed object into a one-element array. An argument typed as JSONObject
     * picks this overload, while any other static type picks the parsing one above.
     */
    public static JSONArray getJsonArray(JSONObject jsonObject) {
        JSONArray array = new JSONArray();
        array.put(jsonObject);
        return array;
    }
}
