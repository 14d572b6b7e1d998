/*
 * Covers the scan button on the business tab. The first test signs in, writes a QR code image for
 * a URL to a temporary file, names that file in the nananzui.scan.image property and grants the
 * camera. Tapping scan must then start CaptureActivity for a result, and feeding that activity's
 * result back to Home must start WebActivity with the URL. The second test checks that the button
 * is hidden for a guest. For a signed-in user without the camera, it checks that a denied request
 * gives a toast and no capture screen.
 */
package com.tellevo.nananzui.business;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;

import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.encoding.EncodingHandler;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.TestSupport;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.app.WebActivity;
import com.tellevo.nananzui.home.fragments.BusinessFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @After
    public void tearDown() {
        BusinessScreens.signOut();
        System.clearProperty("nananzui.scan.image");
    }

    @Test
    public void clerkScansCodeAndItsUrlOpensInWebScreen() throws Exception {
        TestSupport.login("13800000001");
        File image = File.createTempFile("scan", ".png");
        // The temporary image is removed when the JVM exits.
        image.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Encodes the URL as a 300-pixel QR bitmap; PNG is lossless, so the quality argument
            // 100 has no effect.
            EncodingHandler.createQRCode("http://127.0.0.1/card.php?sn=NAZ123", 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path is set before the capture screen is built.
        System.setProperty("nananzui.scan.image", image.getPath());
        // Camera permission is granted here, so tapping scan goes straight to the capture screen
        // instead of asking.
        BusinessScreens.grant(Manifest.permission.CAMERA);
        BusinessFragment tab = BusinessScreens.businessTab("30.5560,114.3440");
        Activity home = tab.getActivity();
        View scan = tab.getView().findViewById(R.id.title_scan_btn);
        assertEquals(View.VISIBLE, scan.getVisibility());

        TestSupport.passTapGuard();
        scan.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), asked.intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup().get();
        // Hands CaptureActivity's result code and intent to Home's onActivityResult, as if the
        // capture screen had returned.
        shadowOf(home).receiveResult(asked.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/card.php?sn=NAZ123", web.getStringExtra(IntentLauncher.EXTRA_URL));
    }

    @Test
    public void scanIsHiddenForOthersAndAsksForCameraWhenDenied() throws Exception {
        BusinessFragment tab = BusinessScreens.businessTab("30.5560,114.3440");
        // A guest does not see the button.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.title_scan_btn).getVisibility());

        TestSupport.login("13800000001");
        // A fresh Home is built after login; the guest's tab is not reused.
        tab = BusinessScreens.businessTab("30.5560,114.3440");
        Activity home = tab.getActivity();
        tab.getView().findViewById(R.id.title_scan_btn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // No camera grant in this test, so the tap asks for it; answering with PERMISSION_DENIED
        // plays the user refusing.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("建议您到设置中开启拍照权限", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult started;
        // Drains every activity started for a result and checks none is the capture screen.
        while ((started = shadowOf(home).getNextStartedActivityForResult()) != null) {
            assertFalse(String.valueOf(started.intent.getComponent()).contains("CaptureActivity"));
        }
    }
}
