/*
 * Shares one Gson instance for all conversions; Gson is thread-safe, and fromJson returns null for
 * null or empty input.
 */
package com.privonix.baselibrary.util;

import com.google.gson.Gson;

/**
 * Gson的json转换
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
