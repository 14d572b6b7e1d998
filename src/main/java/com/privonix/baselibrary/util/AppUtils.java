/*
 * Reports whether a package is installed by asking PackageManager for its info:
 * NameNotFoundException means absent, and a normal return means present.
 */
package com.privonix.baselibrary.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用相关工具
 */
public class AppUtils {

    /**
     * 是否安装了指定包名的应用
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
