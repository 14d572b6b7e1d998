/*
 * A new user follows circle 2 through the API and reads its info as the expected values, then
 * opens the circle page and its info screen. The test checks the shown name, description and
 * counts, and that sharing closes the dialog. Confirming unfollow must finish the info screen,
 * whose result makes the circle page finish and leaves the server showing the circle unfollowed.
 */
package com.tellevo.nananzui.circle;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.tellevo.nananzui.R;
import com.tellevo.nananzui.http.entity.Circle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.tellevo.nananzui.TestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The circle info screen opened from the circle page. */
@RunWith(RobolectricTestRunner.class)
public class CircleInfoTest extends Screens {

    @Test
    public void memberSeesTheInfoSharesAndLeavesAndTheCirclePageCloses() throws Exception {
        signInNewUser();
        await(s -> api().followCircle(s, "2"));
        // Read after following, so the member count already includes this user.
        Circle before = (Circle) await(s -> api().getCircleInfo(s, "2"));
        CircleActivity circle = CircleTest.open("2");
        circle.findViewById(R.id.title_circle_info_img).performClick();
        // The info screen is started for a result; the same intent is handed back through
        // receiveResult.
        Intent intent = shadowOf(circle).getNextStartedActivityForResult().intent;
        CircleInfoActivity info = start(CircleInfoActivity.class, intent);
        assertTrue(shown(info).containsAll(java.util.Arrays.asList("亲子圈", "带娃出游好去处",
                "帖子：" + before.postCount + "　　成员：" + before.followCount)));

        info.findViewById(R.id.circle_info_share_tv).performClick();
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(5, share.getListView().getCount());
        share.getListView().performItemClick(null, 0, 0);
        // Picking the first platform dismisses the share dialog, which happens asynchronously.
        waitFor(() -> !share.isShowing());

        info.findViewById(R.id.circle_info_unfollow_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(info::isFinishing);
        assertEquals("已退出圈子", ShadowToast.getTextOfLatestToast());
        // Forwarding the info screen's result code is what makes the circle page finish.
        shadowOf(circle).receiveResult(intent, shadowOf(info).getResultCode(), null);
        assertTrue(circle.isFinishing());
        assertFalse(((Circle) await(s -> api().getCircleInfo(s, "2"))).isFollow());
    }
}
