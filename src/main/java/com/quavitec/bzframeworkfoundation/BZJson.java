/*
 * Turns JSON text into nested plain Maps and Lists, and converts objects to and from JSON through
 * one shared Gson. Text is first parsed into a Gson tree, falling back to an empty object or array
 * on any failure, then objectToMap and arrayToList walk it recursively. In that walk primitives
 * become strings and JSON null becomes an empty string. Several public methods are aliases that
 * forward to toMap or toList.
 */
package com.quavitec.bzframeworkfoundation;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * json工具
 * 
 */
public final class BZJson {
    /**
     * Built lazily by getGson and reused by every later call.
     */
    private static Gson gson;

    /**
     * 解析 string 为 jsonObject
     */
    private static JsonObject parseJsonObject(String json) {
        JsonObject rootObject;
        try {
            JsonParser parser = new JsonParser();
            // Any exception, including malformed text or valid JSON that is not an object
            // (getAsJsonObject throws), gives an empty object, so toMap returns an empty map
            // instead of throwing.
            rootObject = parser.parse(json).getAsJsonObject();
        } catch (Exception e) {
            rootObject = new JsonObject();
        }
        return rootObject;
    }

    /**
     * 解析 string 为 jsonArray
     */
    private static JsonArray parseJsonArray(String json) {
        JsonArray array;
        try {
            JsonParser parser = new JsonParser();
            // Same fallback for arrays: input such as {"a":1} yields an empty list.
            array = parser.parse(json).getAsJsonArray();
        } catch (Exception e) {
            array = new JsonArray();
        }
        return array;
    }

    /**
     * 解析 string 为 map
     */
    public static Map<String, Object> toMap(String json) {
        return objectToMap(parseJsonObject(json));
    }

    public static Map<String, Object> parse(String json) {
        return toMap(json);
    }

    public static Map<String, Object> parseMap(String json) {
        return toMap(json);
    }

    public static Map<String, Object> parseObject(String json) {
        return toMap(json);
    }

    public static List parseArray(String json) {
        return toList(json);
    }

    public static Map<String, Object> parseJson(String json) {
        return toMap(json);
    }

    public static String toJson(Object data) {
        return decodeJson(data);
    }

    public static List toMapList(Object value) {
        return BZValue.listValue(value);
    }

    /**
     * 解析 string 为 list
     */
    public static List<?> toList(String json) {
        return arrayToList(parseJsonArray(json));
    }

    private static Map<String, Object> objectToMap(JsonObject object) {
        // HashMap, so the key order of the JSON text is not kept.
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> element : object.entrySet()) {
            String index = element.getKey();
            JsonElement value = element.getValue();
            if (value.isJsonArray()) {
                map.put(index, arrayToList((JsonArray) value));
            } else if (value.isJsonObject()) {
                map.put(index, objectToMap((JsonObject) value));
            } else if (value.isJsonPrimitive()) {
                // Numbers and booleans become their text, e.g. {"n":1,"ok":true} gives
                // {"n":"1","ok":"true"}.
                map.put(index, value.getAsString());
            } else if (value.isJsonNull()) {
                // json null 存为空字符串
                map.put(index, "");
            } else {
                map.put(index, value);
            }
        }

        return map;
    }

    private static List<Object> arrayToList(JsonArray array) {
        List<Object> list = new ArrayList<>();
        JsonElement element;
        int count = array.size();
        // Element order is kept and nesting recurses, e.g. [1,[null]] gives ["1",[""]].
        for (int i = 0; i < count; i++) {
            element = array.get(i);
            if (element.isJsonArray()) {
                list.add(arrayToList((JsonArray) element));
            } else if (element.isJsonObject()) {
                list.add(objectToMap((JsonObject) element));
            } else if (element.isJsonPrimitive()) {
                list.add(element.getAsString());
            } else if (element.isJsonNull()) {
                // json null 存为空字符串
                list.add("");
            } else {
                list.add(element);
            }
        }
        return list;
    }

    /**
     * 使用gson转成jsonString
     */
	public static String decodeJson(Object data){
        // Serializes data to JSON text, despite the method's name.
        Gson gson = getGson();
        return gson.toJson(data);
	}
	
    /**
     * 使用gson将json转成实体类
     */
	public static <T> T decodeClass(String json, Class<T> cls) {
        Gson gson = getGson();
        // Parse errors from Gson are not caught here and reach the caller.
        return gson.fromJson(json, cls);
	}

    @NonNull
    private static Gson getGson() {
        if (gson == null) {
            // With complex map key serialization, maps whose keys are not primitives or strings
            // are written as arrays of key-value pairs instead of using the key's toString.
            gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        }
        return gson;
    }
}
