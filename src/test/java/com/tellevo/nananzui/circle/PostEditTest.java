/*
 * Drives the circle screen's new-post flow end to end against the test server: photos are picked,
 * a place is chosen and cleared, the text is posted, and the post's pictures are checked as
 * uploaded. Properties for the device location, the upload folder and the domain that serves it
 * are set before the screens start and cleared after each test. Screens are started with start()
 * and each result is carried back with returnTo(), so every step needs the screen before it. The
 * second test checks that an empty post, a failed upload and an unreachable server each leave the
 * editor open with its toast.
 */
package com.tellevo.nananzui.circle;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellevo.nananzui.R;
import com.tellevo.nananzui.TestSupport;
import com.tellevo.nananzui.http.entity.Image;
import com.tellevo.nananzui.http.entity.Posts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import me.iwf.photopicker.PhotoPickerActivity;

import static com.tellevo.nananzui.TestSupport.await;
import static com.tellevo.nananzui.TestSupport.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A new post from the circle page's post button: pictures, place, upload and the post. */
@RunWith(RobolectricTestRunner.class)
public class PostEditTest extends Screens {

    @After
    public void tearDown() {
        // Cleared after every test, so a location, upload folder or domain set by one test never
        // reaches a later test's screens.
        System.clearProperty("nananzui.location");
        System.clearProperty("nananzui.qiniu.dir");
        System.clearProperty("nananzui.qiniu.domain");
    }

    /**
     * Writes a blank PNG that is width pixels wide and 1200 high into the shared Pictures folder,
     * where the photo picker lists it; the folder is created first because FileOutputStream fails
     * on a missing folder.
     */
    private static File picture(String name, int width) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void picturesPlaceAndTextArePostedAndListedOnTheCirclePage() throws Exception {
        String files = TestSupport.server().baseUrl() + "files/";
        // Uploads are written under this temporary folder and served under files/, and the final
        // loop compares the two byte by byte.
        Path bucket = Files.createTempDirectory("bucket");
        System.setProperty("nananzui.location", "24.9600,118.3862");
        System.setProperty("nananzui.qiniu.dir", bucket.toString());
        System.setProperty("nananzui.qiniu.domain", files);
        // Three pictures of different widths, so the three posted heights below differ.
        picture("a.png", 1600);
        picture("b.png", 900);
        picture("c.png", 600);
        signInNewUser();
        await(s -> api().followCircle(s, "2"));
        CircleActivity circle = CircleTest.open("2");

        circle.findViewById(R.id.circle_post_floating_btn).performClick();
        IntentForResult pick = shadowOf(circle).getNextStartedActivityForResult();
        // The picker is asked for at most 9 photos.
        assertEquals(9, pick.intent.getIntExtra("MAX_COUNT", 0));
        PhotoPickerActivity picker = start(PhotoPickerActivity.class, pick.intent);
        // Child 1 of the picker's content view is the photo list, and rows 0 to 2 pick all three
        // pictures; tapping child 0 afterwards hands the picks back.
        ViewGroup pickerView = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView photos = (ListView) pickerView.getChildAt(1);
        photos.performItemClick(null, 0, 0);
        photos.performItemClick(null, 1, 1);
        photos.performItemClick(null, 2, 2);
        pickerView.getChildAt(0).performClick();
        returnTo(circle, pick, picker);

        IntentForResult edit = shadowOf(circle).getNextStartedActivityForResult();
        CirclePostEditActivity editor = start(CirclePostEditActivity.class, edit.intent);
        // The editor's grid holds the three picked pictures plus two other items.
        assertEquals(1 + 3 + 1, ((RecyclerView) editor.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        TextView place = editor.findViewById(R.id.post_edit_location_tv);
        // The place is looked up from the location property, so the test waits for it rather than
        // reading it at once.
        waitFor(() -> "南安市人民政府".equals(place.getText().toString()));

        editor.findViewById(R.id.post_edit_location_layout).performClick();
        IntentForResult choose = shadowOf(editor).getNextStartedActivityForResult();
        CirclePostLocationActivity places = start(CirclePostLocationActivity.class, choose.intent);
        RecyclerView placeList = places.findViewById(R.id.recycler_view);
        assertEquals(3, rows(placeList));
        // The position given to tapRow is of the list's adapter, which wraps the inner adapter
        // that rows() counts.
        tapRow(placeList, 3);
        returnTo(editor, choose, places);
        assertEquals("成功广场", place.getText().toString());
        // Clearing the place puts the prompt text back.
        editor.findViewById(R.id.post_edit_location_clear_img).performClick();
        assertEquals("所在位置", place.getText().toString());

        editor.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("编辑未完成"));
        // Backing out of an unfinished edit asks first, and the positive button keeps the editor
        // open.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(editor.isFinishing());

        ((EditText) editor.findViewById(R.id.post_content_edt)).setText("南安的早茶");
        editor.findViewById(R.id.title_right_tv).performClick();
        waitFor(editor::isFinishing);
        assertEquals("发布成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content_tv)).getText());
        returnTo(circle, edit, editor);
        waitFor(() -> shown(circle).contains("南安的早茶"));
        Posts post = CircleTest.shownPosts(circle).stream().filter(p -> "南安的早茶".equals(p.content)).findFirst().get();
        // Each expected height keeps its picture's proportions at a width of at most 720:
        // 1600×1200 gives 540, 900×1200 gives 960, and 600×1200 stays at 1200.
        assertEquals(Arrays.asList(540, 960, 1200), post.imageList.stream().map(i -> i.height).collect(Collectors.toList()));
        for (Image image : post.imageList) {
            try (InputStream served = new URL(image.url).openStream()) {
                // Each URL starts with the domain, so the rest of it is the file's path in the
                // bucket, and the served bytes must match that file.
                assertArrayEquals(Files.readAllBytes(bucket.resolve(image.url.substring(files.length()))), served.readAllBytes());
            }
        }
    }

    @Test
    public void anEmptyPostAndAFailedUploadStayOnTheEditorWithTheirMessage() throws Exception {
        // A plain file given as the upload folder makes the upload fail.
        System.setProperty("nananzui.qiniu.dir", Files.createTempFile("not", "dir").toString());
        signInNewUser();
        Intent intent = new Intent(CircleTest.open("2").getIntent());
        CirclePostEditActivity editor = start(CirclePostEditActivity.class, intent);
        // A copy of the circle's intent carries no photos, and with it the place row is hidden.
        assertFalse(editor.findViewById(R.id.post_edit_location_layout).isShown());
        editor.findViewById(R.id.title_right_tv).performClick();
        waitFor(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));

        ArrayList<String> photos = new ArrayList<>();
        photos.add(picture("c.png", 800).getPath());
        // putStringArrayListExtra changes the intent itself, so the offline editor below also
        // starts with this picture.
        CirclePostEditActivity upload = start(CirclePostEditActivity.class, intent.putStringArrayListExtra("extra_items", photos));
        upload.findViewById(R.id.title_right_tv).performClick();
        waitFor(() -> "文件上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing() || upload.isFinishing());

        // the pictures reach the bucket but the server can't be reached to take their list
        System.setProperty("nananzui.qiniu.dir", Files.createTempDirectory("bucket").toString());
        CirclePostEditActivity offline = start(CirclePostEditActivity.class, intent);
        // The API address is moved to port 1 on the local host and refresh() applies it, so the
        // pictures upload but the post request can't reach the server.
        System.setProperty("nananzui.api.url", "http://127.0.0.1:1/");
        api().refresh();
        offline.findViewById(R.id.title_right_tv).performClick();
        waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // The failure leaves the last dialog closed and the editor open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || offline.isFinishing());
        TestSupport.signOut();
    }
}
