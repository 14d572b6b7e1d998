/*
 * Tests the settings screen using the Accounts helpers: logout through a confirm dialog, the
 * feedback form's word count and picture slots, the about screen and the share dialog. Screens are
 * followed by tapping a row, then building the next started activity from its intent. Picture
 * picking runs the picker activity over empty files written into the emulated Pictures directory
 * and hands the picker's result back to the feedback screen.
 */
package com.tellevo.nananzui.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tellevo.nananzui.R;
import com.tellevo.nananzui.TestSupport;
import com.tellevo.nananzui.app.UserSession;
import com.tellevo.nananzui.home.HomeActivity;
import com.tellevo.nananzui.user.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import me.iwf.photopicker.PhotoPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends Accounts {

    @Test
    public void logoutFromSettings() throws Exception {
        // A new phone number keeps this account from clashing with one registered by another test.
        registerAndLogin(newPhone(), "abc123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Taken before logout so the same Home view can be watched for the change.
        TextView name = home.findViewById(R.id.user_name_tv);
        tap(home, R.id.setting_layout);
        SettingActivity setting = next(home, SettingActivity.class);
        tap(setting, R.id.logout_btn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout finishes asynchronously, so the test waits for Home's name to read "未登录".
        waitFor(() -> "未登录".equals(name.getText().toString()));
        assertTrue(setting.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
        tap(home, R.id.setting_layout);
        setting = next(home, SettingActivity.class);
        // For a guest the settings screen hides the logout button.
        assertEquals(View.GONE, setting.findViewById(R.id.logout_btn).getVisibility());
    }

    @Test
    public void feedbackAboutAndShare() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // In Java 8 and later, splitting "abcd" on "" gives a, b, c and d, so four empty pictures
        // are written for the picker to list.
        for (String n : "abcd".split("")) {
            new FileOutputStream(new File(pictures, n + ".png")).close();
        }
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting, R.id.feedback_layout);
        FeedbackActivity feedback = next(setting, FeedbackActivity.class);
        TextView count = feedback.findViewById(R.id.feedback_word_count_tv);
        // The counter starts at 400 and counts down per character: typing the three characters of
        // "很好用" leaves 397.
        assertEquals("400", count.getText().toString());
        type(feedback, R.id.feedback_edt, "很好用");
        assertEquals("397", count.getText().toString());
        // Two pictures chosen leave the third slot hidden.
        pick(feedback, 0, 1);
        assertEquals(View.GONE, feedback.findViewById(R.id.img3_layout).getVisibility());
        pick(feedback, 1, 2, 3);
        // After three more pictures, tapping add starts no picker, and the third slot is now
        // shown.
        tap(feedback, R.id.add_img_btn);
        assertNull(started(feedback));
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.img3_layout).getVisibility());
        // Deleting a picture hides the third slot again.
        tap(feedback, R.id.img2_delete);
        assertEquals(View.GONE, feedback.findViewById(R.id.img3_layout).getVisibility());

        tap(setting, R.id.about_us_layout);
        Activity about = next(setting, AboutUsActivity.class);
        assertTrue(TestSupport.texts(about.getWindow().getDecorView()).contains("版本 1.0"));
        tap(setting, R.id.share_app_layout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(dialog.getListView()).containsAll(Arrays.asList("微信", "朋友圈", "QQ", "微博")));
        // Choosing item 1 closes the dialog without showing any toast.
        dialog.getListView().performItemClick(null, 1, 1);
        shadowOf(setting.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Adds the pictures at the given places of the picker's list. */
    private static void pick(FeedbackActivity feedback, int... items) {
        tap(feedback, R.id.add_img_btn);
        ShadowActivity.IntentForResult started = started(feedback);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, started.intent).setup().get();
        // The test relies on child 1 of the picker's root being its list, and child 0 the view
        // that confirms the choice.
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int item : items) {
            ((ListView) screen.getChildAt(1)).performItemClick(null, item, item);
        }
        screen.getChildAt(0).performClick();
        // The picker's result code and data are delivered back to the feedback screen, as a picker
        // would answer.
        answer(feedback, started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
