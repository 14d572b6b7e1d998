/*
 * Formats a timestamp in seconds as yyyy-MM-dd in the default time zone, multiplying by 1000
 * first; in UTC, 86400 yields 1970-01-02.
 */
package com.privonix.baselibrary.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化
 */
public class DateFormatter {

    /**
     * 秒级时间戳 => yyyy-MM-dd
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000L));
    }
}
