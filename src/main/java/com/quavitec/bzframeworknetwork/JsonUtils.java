/*
 * Serializes request params to JSON text with one Gson instance, created on first use and reused
 * after that.
 */
package com.quavitec.bzframeworknetwork;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 网络请求Json参数转换
 */
public class JsonUtils {

    private static Gson gson;

    public static final String toJson(Object src) {
        if (null == gson) {
            gson = new GsonBuilder().create();
        }
        return gson.toJson(src);
    }

}
