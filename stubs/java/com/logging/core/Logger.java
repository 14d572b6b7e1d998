// Stand-in for com.logging.core.Logger: debug lines over android.util.Log.
package com.logging.core;

import android.util.Log;

public final class Logger {

    public static void log(Object object) {
        Log.d("Logger", String.valueOf(object));
    }
}
