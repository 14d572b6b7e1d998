/*
 * Checks for coarse location and, if it is missing, asks for it with request code 1. It then reads
 * the result that HomeActivity forwards and calls back into HomeActivity's granted or denied
 * handler.
 */
package com.tellevo.nananzui.home;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * App定位权限申请帮助类
 */

final class LocationPermissionHelper {
    // 定位权限数组
    private static final String[] LOCATION_PERMISSIONS = {
            "android.permission.ACCESS_COARSE_LOCATION"};

    private static final int REQUEST_CODE_LOCATION = 1;

    // 私有化构造函数
    private LocationPermissionHelper() {
    }

    /**
     * 请求定位权限
     */
    static void requestLocationPermission(HomeActivity activity) {
        // If the permission is already held, the granted callback runs directly and no request or
        // result callback follows.
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            activity.onLocationPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, REQUEST_CODE_LOCATION);
        }
    }

    /**
     * 处理定位权限结果
     *
     * @param activity          {@link HomeActivity}
     * @param requestCode       请求码
     * @param grantResults      授权结果数组，与请求的权限数组相对应
     */
    static void handleLocationPermissionResult(HomeActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_LOCATION:
                // verifyPermissions needs every entry in grantResults to be granted. On refusal,
                // the denied toast is shown only when no rationale would be offered, which after a
                // refusal usually means the user chose not to be asked again. A plain refusal ends
                // silently.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onLocationPermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, LOCATION_PERMISSIONS)) {
                    activity.onLocationPermissionDenied();
                }
                break;

            default:
                break;
        }
    }
}
