package com.tellevo.nananzui.home.fragments;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

/**
 * Helper to ask camera permission.
 */
final class CameraPermissionHelper {
    private static final int CAMERA_REQUEST_CODE = 0;
    private static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };

    private CameraPermissionHelper() {
    }

    /**
     * Check to see we have the necessary permissions for this app, and ask for them if we don't.
     */
    static void requestCamera(BusinessFragment bf) {
        if (PermissionUtils.hasSelfPermissions(bf.getActivity(), CAMERA_PERMISSIONS)) {
            bf.onCameraPermissionGranted();
        } else {
            bf.requestPermissions(CAMERA_PERMISSIONS, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * Handle the result of the request for camera permission.
     */
    static void handleCameraPermissionResult(
            BusinessFragment bf, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    bf.onCameraPermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(bf, CAMERA_PERMISSIONS)) {
                    bf.onCameraPermissionDenied();
                }

                break;

        }
    }

}
