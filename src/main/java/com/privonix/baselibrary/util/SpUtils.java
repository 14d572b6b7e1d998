/*
 * Reads and writes the default SharedPreferences of the context held by AppContext, so
 * AppContext.init must run before any call. get returns whatever type was stored, and put chooses
 * the editor method from the value's runtime type. Writes use apply, which commits asynchronously.
 */
package com.privonix.baselibrary.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.privonix.baselibrary.AppContext;

/**
 * SharedPreferences存取，值可为boolean、String、int、long
 */
public class SpUtils {

    private static SharedPreferences getSp() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
    }

    /**
     * 没有该key时返回defValue
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        Object value = getSp().getAll().get(key);
        // The cast is unchecked, so a type mismatch fails only where the caller uses the result;
        // an int stored under the key and read with a Long default throws ClassCastException
        // there.
        return value == null ? defValue : (T) value;
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }
}
