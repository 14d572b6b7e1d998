/*
 * Debounces clicks app-wide with one shared timestamp, so a call within 500 ms of the previous
 * call returns true.
 */
package com.privonix.baselibrary.util;

import android.os.SystemClock;

/**
 * 防止快速重复点击
 */
public class DoubleClickChecker {

    private static final long MIN_INTERVAL = 500;

    /**
     * Starting at -500 makes the first call return false, because now minus -500 is at least 500.
     */
    private static long lastClickTime = -MIN_INTERVAL;

    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
