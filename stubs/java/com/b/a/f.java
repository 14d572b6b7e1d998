// Stand-in for the logger the code names com.b.a.f: a/b log debug/error lines over android.util.Log.
package com.b.a;

import android.util.Log;

import java.util.Arrays;

public final class f {
    private static final String TAG = "Logger";

    public static void a(Object object) {
        Log.d(TAG, object instanceof Object[] ? Arrays.deepToString((Object[]) object) : String.valueOf(object));
    }

    public static void a(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void a(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }

    public static void b(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    private static String format(String message, Object[] args) {
        return args.length == 0 ? message : String.format(message, args);
    }
}
