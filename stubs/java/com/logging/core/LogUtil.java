// Stand-in for com.logging.core.LogUtil: debug and error lines over android.util.Log.
package com.logging.core;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "LogUtil";

    public static void debug(String message, Object... args) {
        Log.d(TAG, args.length == 0 ? message : String.format(message, args));
    }

    public static void error(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }
}
