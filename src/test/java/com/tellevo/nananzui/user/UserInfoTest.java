/*
 * Drives the user-info screens under Robolectric against the test server that TestSupport reaches:
 * changing the avatar from the album or the camera, and changing the phone number and then the
 * password. Each test first calls registerAndLogin with a new phone. It then walks the screens by
 * tapping views and reading the intent the current activity started for a result. Each child
 * screen is built from that exact intent, and its result code is fed back to the parent. In the
 * album flow the helpers choose, permit and crop must run in that order, because each one reads
 * the activity that the step before it started.
 */
package com.tellevo.nananzui.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.tellevo.nananzui.R;
import com.tellevo.nananzui.TestSupport;
import com.tellevo.nananzui.app.PermissionsActivity;
import com.tellevo.nananzui.app.UserSession;
import com.tellevo.nananzui.home.HomeActivity;
import com.tellevo.nananzui.user.login.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoTest extends Accounts {

    /**
     * The app is granted these same three permissions, and permit answers for them. Its result
     * array has one entry per element here, so adding a permission means widening that array too.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Runs before each test, so every flow starts with external storage reported as mounted.
     */
    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void changeAvatarFromAlbumShowsOnMeTab() throws Exception {
        registerAndLogin(newPhone(), "abc123");
        // Cleared so that the wait below passes only once a new upload has set the head URL. If an
        // old value were left in place, the wait would pass at once.
        UserSession.getInstance().getUser().headpic = null; // no head image yet
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // For a logged-in user, tapping the head on the Me tab opens the info screen, and that
        // screen must show the user's nickname.
        tap(home, R.id.user_head_img);
        UserInfoActivity info = next(home, UserInfoActivity.class);
        assertTrue(TestSupport.texts(info.getWindow().getDecorView())
                .contains(UserSession.getInstance().getUser().nickname));
        // Item 0 of the head menu is the album. The permissions screen comes first and is granted,
        // so the next started activity is the pick intent.
        choose(info, 0);
        permit(info, true);
        ShadowActivity.IntentForResult pick = started(info);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked photo is a file in the cache dir, filled with an 800 by 800 red PNG and
        // returned as the data Uri of the pick result.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        write(new FileOutputStream(photo));
        answer(info, pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        crop(info);
        // Polls until the session holds a head URL, which marks the cropped image as uploaded.
        waitFor(() -> UserSession.getInstance().getUser().headpic != null);
        String headpic = UserSession.getInstance().getUser().headpic;
        // The info screen and the Me tab still open beneath it must both show the new URL, so the
        // change also reaches the screen underneath.
        assertEquals(headpic, shown((ImageView) info.findViewById(R.id.user_head_img)));
        assertEquals(headpic, shown((ImageView) home.findViewById(R.id.user_head_img)));
        BitmapFactory.Options uploaded = new BitmapFactory.Options();
        uploaded.inJustDecodeBounds = true;
        // The head URL is fetched back and only its bounds are decoded, to check what the server
        // actually stored.
        try (InputStream in = new URL(headpic).openStream()) {
            BitmapFactory.decodeStream(in, null, uploaded);
        }
        // The crop wrote an 800 by 800 PNG, yet the stored file must be a JPEG 720 pixels wide. So
        // the upload re-encodes the image and scales its width from 800 down to 720.
        assertEquals("image/jpeg", uploaded.outMimeType);
        assertEquals(720, uploaded.outWidth);
    }

    /**
     * Denied permissions must start nothing. Once they are granted, the camera opens without the
     * permissions screen and its shot is handed on to crop.
     */
    @Test
    public void deniedPermissionOpensNothingAndCameraShotGoesToCrop() throws Exception {
        registerAndLogin(newPhone(), "abc123");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        choose(info, 1);
        permit(info, false);
        // With the permissions denied, the info screen starts no further activity.
        assertNull(started(info));
        // The grant is made at app level, so the second camera choice skips the permissions screen
        // and the next started activity is the capture intent itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        choose(info, 1);
        ShadowActivity.IntentForResult camera = started(info);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result carries no data, so the app must use the output Uri it chose itself.
        // The crop it starts next must be given that same Uri.
        answer(info, camera.intent, Activity.RESULT_OK, null);
        assertEquals(shot, started(info).intent.getData());
    }

    @Test
    public void modifyPhoneThenPasswordSendsToLogin() throws Exception {
        registerAndLogin(newPhone(), "abc123");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        tap(info, R.id.modify_phone_layout);
        UserInfoPhoneModifyActivity phoneModify = next(info, UserInfoPhoneModifyActivity.class);
        String phone = newPhone();
        // This old password is one character off the registered one, so the first submit must fail
        // with the toast for a wrong old password (原密码错误).
        type(phoneModify, R.id.modify_phone_pwd_edt, "abc124");
        type(phoneModify, R.id.modify_phone_edt, phone);
        tap(phoneModify, R.id.verify_btn);
        // The SMS code is read only after the countdown on the button has started, which marks
        // that sending went through.
        waitForCountdown(phoneModify, R.id.verify_btn);
        type(phoneModify, R.id.modify_phone_verify_edt, TestSupport.server().lastSmsCode(phone));
        tap(phoneModify, R.id.modify_phone_btn);
        waitForToast("原密码错误");
        // Only the password is retyped. The code already entered is reused for the second submit,
        // which must report the phone changed and close the screen.
        type(phoneModify, R.id.modify_phone_pwd_edt, "abc123");
        tap(phoneModify, R.id.modify_phone_btn);
        waitForToast("手机号修改成功");
        assertTrue(phoneModify.isFinishing());

        tap(info, R.id.modify_pwd_layout);
        // The password screen is started for a result. Building it from that intent and later
        // returning its result code lets the info screen react.
        ShadowActivity.IntentForResult asked = started(info);
        UserInfoPwdModifyActivity pwdModify = Robolectric.buildActivity(UserInfoPwdModifyActivity.class,
                asked.intent).setup().get();
        // The code goes to the new phone, so this step also shows that the phone change took
        // effect.
        type(pwdModify, R.id.modify_pwd_phone_edt, phone);
        tap(pwdModify, R.id.verify_btn);
        waitForCountdown(pwdModify, R.id.verify_btn);
        type(pwdModify, R.id.modify_pwd_new_pwd_edt, "xyz789");
        type(pwdModify, R.id.modify_pwd_verify_edt, TestSupport.server().lastSmsCode(phone));
        tap(pwdModify, R.id.modify_pwd_btn);
        waitForToast("密码修改成功");
        // A successful password change ends the session.
        assertFalse(UserSession.getInstance().isLoggedIn());
        // Passing back the result code of the password screen makes the info screen finish and
        // open login. There the new phone with the new password must log in.
        answer(info, asked.intent, shadowOf(pwdModify).getResultCode(), null);
        assertTrue(info.isFinishing());
        UserLoginActivity login = next(info, UserLoginActivity.class);
        type(login, R.id.login_phone_edt, phone);
        type(login, R.id.login_pwd_edt, "xyz789");
        tap(login, R.id.login_btn);
        waitForLogin();
    }

    /** Taps the head and picks an item of the menu: 0 album, 1 camera. */
    private static void choose(UserInfoActivity info, int item) {
        tap(info, R.id.user_head_img);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    /** The permissions screen opens and the user grants or denies all it asks for. */
    private static void permit(UserInfoActivity info, boolean grant) {
        ShadowActivity.IntentForResult asked = started(info);
        // The permissions screen is built from the intent the info screen sent, and its result
        // code is handed back to the info screen at the end.
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, asked.intent).setup().get();
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED. All three
        // permissions get the same answer, and on a grant the app-level grant is made before the
        // callback runs.
        int result = grant ? 0 : -1;
        screen.onRequestPermissionsResult(0, PERMISSIONS, new int[]{result, result, result});
        answer(info, asked.intent, shadowOf(screen).getResultCode(), null);
    }

    /** The crop screen writes a red square where it was asked to. */
    private static void crop(UserInfoActivity info) throws Exception {
        ShadowActivity.IntentForResult crop = started(info);
        // The info screen must request the system crop action. The test writes the cropped image
        // to the path of its EXTRA_OUTPUT Uri before answering OK.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new FileOutputStream(out.getPath()));
        answer(info, crop.intent, Activity.RESULT_OK, null);
    }

    private static void write(OutputStream out) throws Exception {
        // Every image the test produces is 800 by 800 pixels of solid red, encoded as PNG. The
        // stream is closed even if compress throws.
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
