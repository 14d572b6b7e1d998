/*
 * Persists the last home data, filter types and hot words as JSON strings in SharedPreferences, so
 * they can be shown on the next launch. Home data is also held in the static homeData field. The
 * other two are parsed again on every read.
 */
package com.tellevo.nananzui.app;

import com.privonix.baselibrary.util.JsonUtils;
import com.privonix.baselibrary.util.SpUtils;
import com.tellevo.nananzui.http.entity.BusinessFilterTypeData;
import com.tellevo.nananzui.http.entity.HomeData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 缓存上次加载的数据，下次启动时先行展示
 */
public class AppCache {

    private static final String KEY_HOME_DATA = "key_home_data";
    private static final String KEY_FILTER_DATA = "key_filter_data";
    private static final String KEY_HOT_WORDS = "key_hot_words";

    public static HomeData homeData;

    public static void restoreHomeData() {
        // When nothing is saved, the empty default makes Gson return null, so homeData becomes
        // null.
        homeData = JsonUtils.fromJson(SpUtils.getString(KEY_HOME_DATA, ""), HomeData.class);
    }

    public static void saveHomeData(HomeData data) {
        homeData = data;
        SpUtils.put(KEY_HOME_DATA, JsonUtils.toJson(data));
    }

    public static BusinessFilterTypeData getFilterData() {
        return JsonUtils.fromJson(SpUtils.getString(KEY_FILTER_DATA, ""), BusinessFilterTypeData.class);
    }

    public static void saveFilterData(BusinessFilterTypeData data) {
        SpUtils.put(KEY_FILTER_DATA, JsonUtils.toJson(data));
    }

    public static List<String> getCachedHotWords() {
        String[] words = JsonUtils.fromJson(SpUtils.getString(KEY_HOT_WORDS, ""), String[].class);
        // Copying into an ArrayList gives the caller a resizable list; null means no words have
        // been saved.
        return words == null ? null : new ArrayList<>(Arrays.asList(words));
    }

    public static void saveHotWords(List<String> words) {
        SpUtils.put(KEY_HOT_WORDS, JsonUtils.toJson(words));
    }
}
