/*
 * Wraps one shared Gson instance for turning objects into JSON text and back. The instance writes
 * nulls, keeps HTML characters unescaped and routes every String through StringTypeAdapter. toJson
 * and fromJson swallow errors and return "" or null instead. fromJsonType and fromJsonList let
 * Gson's exceptions through, and fromJsonList describes its target list type with
 * ListParameterizedType.
 */
package com.yc.ycshop.mvp.coupon;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    private static final Gson GSON = new GsonBuilder()
            .serializeNulls()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .disableHtmlEscaping()
            .registerTypeAdapter(String.class, new StringTypeAdapter())
            .create();

    /**
     * 对象转json字符串
     */
    public static String toJson(Object obj) {

        String string;

        // A null object gives an empty string, and so does a Gson failure, so callers can't tell
        // the two apart.
        if (obj == null) {
            return "";
        } else {
            try {
                string = GSON.toJson(obj);
            } catch (Exception e) {
                string = "";
            }
            return string;
        }

    }

    /**
     * json 转指定类型
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {

        T t;

        // A null class or a null or empty string returns null without calling Gson, and malformed
        // JSON also ends as null through the catch.
        if (classOfT == null || TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            t = GSON.fromJson(json, classOfT);
        } catch (Exception e) {
            t = null;
        }
        return t;
    }

    public static <T> T fromJsonType(String json, Type type) {
        // Unlike fromJson, this lets parse errors propagate and passes an empty or null string
        // straight to Gson.
        return GSON.fromJson(json, type);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {

        // The type argument stands for ArrayList of cls, so Gson builds elements of cls rather
        // than generic maps. Gson gives null for empty input, which becomes an empty list here,
        // but malformed JSON still throws.
        List<T> list = GSON.fromJson(json, new ListParameterizedType(cls));
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    public static class StringTypeAdapter implements JsonDeserializer<String>, JsonSerializer<String> {

        @Override
        public String deserialize(JsonElement json, Type typeOfT,
                                  JsonDeserializationContext context) throws JsonParseException {
            return deserializeString(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(String src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            return serializeString(src, typeOfSrc, context);
        }


        public String deserializeString(JsonElement json, Type typeOfT,
                                        JsonDeserializationContext context) throws JsonParseException {
            // The primitive's text form is returned, so a JSON number 12 becomes "12" and true
            // becomes "true"; an object or array is not a primitive and fails at this call.
            return json.getAsJsonPrimitive().getAsString();
        }

        public JsonElement serializeString(String src, Type typeOfSrc,
                                           JsonSerializationContext context) {
            // The literal text "null" is written out as an empty string, just like a null
            // reference.
            if (src == null || src.equals("null")) {
                return new JsonPrimitive("");
            }
            return new JsonPrimitive(src.toString());
        }
    }

    /**
     * Minimal ParameterizedType describing an ArrayList of one element type, with no owner type,
     * so Gson can resolve a generic list at runtime.
     */
    private static class ListParameterizedType implements ParameterizedType {
        private Type type;

        private ListParameterizedType(Type type) {
            this.type = type;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{type};
        }

        @Override
        public Type getRawType() {
            return ArrayList.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

    }
}
