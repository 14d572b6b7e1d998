/*
 * Keeps the application Context in one static field; init must run first, or getContext returns
 * null.
 */
package com.privonix.baselibrary;

import android.content.Context;

/**
 * 保存Application的Context，供工具类使用
 */
public class AppContext {

    private static Context context;

    /**
     * 在Application.onCreate中调用：AppContext.init(this)
     */
    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
