/*
 * Checks runtime permissions against the application context, reporting whether any of a given set
 * has not been granted.
 */
package com.tellevo.nananzui.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {
    private final Context appContext;

    public PermissionChecker(Context context) {
        // Holds the application context, so keeping a checker does not keep the caller's activity
        // alive.
        appContext = context.getApplicationContext();
    }

    /**
     * Stops at the first denied permission and returns true; with no arguments, the loop does not
     * run and the result is false.
     */
    public boolean isAnyPermissionDenied(String... permissions) {
        boolean anyPermissionDenied = false;
        for (String permission : permissions) {
            if (isPermissionDenied(permission)) {
                anyPermissionDenied = true;
                break;
            }
        }
        return anyPermissionDenied;
    }

    private boolean isPermissionDenied(String permission) {
        return ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_DENIED;
    }
}
