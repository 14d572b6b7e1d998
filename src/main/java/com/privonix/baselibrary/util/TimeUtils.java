/*
 * Formats a timestamp in seconds as yyyy-MM-dd HH:mm in the default time zone; in UTC, 90 yields
 * 1970-01-01 00:01.
 */
package com.privonix.baselibrary.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class TimeUtils {

    /**
     * 秒级时间戳 => yyyy-MM-dd HH:mm
     */
    @SuppressLint("SimpleDateFormat")
    public static String format(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000L));
    }
}
