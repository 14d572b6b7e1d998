/*
 * Records the Application instance and passes it to AppContext during onCreate; before that,
 * getInstance returns null.
 */
package com.tellevo.nananzui.app;

import android.app.Application;

import com.privonix.baselibrary.AppContext;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.init(this);
    }
}
