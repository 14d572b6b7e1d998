/*
 * Drives a post's detail screen and the liked posts screen. detailOf reads back the intent
 * IntentLauncher.openCirclePostsDetail starts for a post id, and detail builds the screen from an
 * intent and waits for its list. commentBox and comment act on the latest dialog, so they must
 * follow the tap that opened the comment box. toggle taps a count view and waits for its text to
 * reach a number. The tests cover a signed-in user's actions, comment paging, a guest sent to
 * login, the error view for an unknown post and the liked posts list.
 */
package com.tellevo.nananzui.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.http.entity.Posts;
import com.tellevo.nananzui.http.entity.PostsComment;
import com.tellevo.nananzui.user.login.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static com.tellevo.nananzui.TestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A post's detail: likes, favourites, comments and replies, share and report; the liked posts. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest extends Screens {

    private static CirclePostsDetailActivity detail(Intent intent) throws Exception {
        CirclePostsDetailActivity activity = start(CirclePostsDetailActivity.class, intent);
        waitFor(() -> rows(list(activity)) >= 0);
        return activity;
    }

    private static Intent detailOf(String id) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openCirclePostsDetail(from, id);
        return shadowOf(from).getNextStartedActivity();
    }

    private static RecyclerView list(CirclePostsDetailActivity activity) {
        return activity.findViewById(R.id.posts_detail_recycler_view);
    }

    private static EditText commentBox() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.comment_edt);
    }

    /**
     * Fills and submits whatever dialog was shown last, which must be the comment box.
     */
    private static void comment(String text) {
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.comment_edt)).setText(text);
        box.findViewById(R.id.comment_submit_btn).performClick();
    }

    private static void toggle(TextView view, int count) throws Exception {
        view.performClick();
        // The expected count is absolute; the text changes only after the server answers, so it is
        // polled.
        waitFor(() -> view.getText().toString().equals(String.valueOf(count)));
    }

    @Test
    public void likeFavouriteCommentReplyShareAndReport() throws Exception {
        String me = signInNewUser().nickname;
        String id = newPost("江边的晚霞", true);
        CircleActivity circle = CircleTest.open("3");
        // The new post's index in the inner data plus one for the wrapper's row at the top gives
        // the row to tap.
        tapRow(CircleTest.posts(circle), 1 + CircleTest.shownPosts(circle).stream().map(p -> p.id).collect(Collectors.toList()).indexOf(id));
        CirclePostsDetailActivity activity = detail(shadowOf(circle).getNextStartedActivity());
        assertTrue(shown(activity).containsAll(Arrays.asList(me, "江边的晚霞", "1")));
        // Three rows before any comment; each comment or reply adds one.
        assertEquals(3, rows(list(activity)));

        TextView like = activity.findViewById(R.id.posts_detail_like);
        TextView collect = activity.findViewById(R.id.posts_detail_collect);
        toggle(like, 1);
        toggle(collect, 1);
        Posts posts = (Posts) await(s -> api().getPostDetail(s, id));
        // The server agrees: liked, collected and a like count of 1.
        assertTrue(like.isSelected() && posts.isLike() && posts.isCollect() && posts.likes == 1);
        // A second tap takes the like back to 0.
        toggle(like, 0);

        activity.findViewById(R.id.posts_detail_comment_tv).performClick();
        assertEquals("我来说两句", commentBox().getHint());
        comment("");
        // An empty comment is refused with a toast and adds no row.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        comment("拍得真好");
        waitFor(() -> rows(list(activity)) == 4);
        assertTrue(shown(activity).containsAll(Arrays.asList("拍得真好", "全部评论（1）")));
        tapRow(list(activity), 2 + 3);
        // Tapping the comment row opens the box as a reply to its author, this user.
        assertEquals("回复" + me + ":", commentBox().getHint());
        comment("谢谢");
        waitFor(() -> rows(list(activity)) == 5);
        List<PostsComment> comments = (List<PostsComment>) await(s -> api().getComments(s, id, 1));
        // The server stores the reply with a prefix naming the author, with a space and a
        // full-width colon where the hint had none; the newest comment comes first.
        assertEquals("回复 " + me + "：谢谢", comments.get(0).content);

        activity.findViewById(R.id.title_right_img).performClick();
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(6, share.getListView().getCount());
        // The sixth share item reports the post; the toast comes after the server answers.
        share.getListView().performItemClick(null, 5, 5);
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewReplyIsShownFirstAndRepliesArePagedOnScrolling() throws Exception {
        signInNewUser();
        String id = newPost("十二条评论", false);
        for (int i = 1; i <= 12; i++) {
            String text = "评论" + i;
            await(s -> api().createComment(s, id, text, null));
        }
        CirclePostsDetailActivity activity = detail(detailOf(id));
        // Twelve comments, but only the first page of 10 is shown below the two fixed rows.
        assertEquals(2 + 10, rows(list(activity)));
        activity.findViewById(R.id.posts_detail_comment_tv).performClick();
        comment("第十三条");
        // The thirteenth comment appears without scrolling even though only one page is loaded.
        waitFor(() -> shown(activity).contains("第十三条"));
        list(activity).scrollBy(0, 10000);
        // Scrolling loads the rest: 2 + 13 rows hold all thirteen comments.
        waitFor(() -> rows(list(activity)) == 2 + 13);
    }

    @Test
    public void aGuestIsSentToLoginAndAMissingPostShowsTheErrorView() throws Exception {
        CirclePostsDetailActivity activity = detail(detailOf("1"));
        for (int id : new int[]{R.id.posts_detail_like, R.id.posts_detail_collect, R.id.posts_detail_comment_tv}) {
            pause();
            activity.findViewById(id).performClick();
            // For a guest, like, favourite and comment each start login.
            assertStarted(UserLoginActivity.class, activity);
        }
        pause();
        activity.findViewById(R.id.title_right_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 5, 5);
        // Reporting through the share dialog also sends a guest to login.
        assertStarted(UserLoginActivity.class, activity);

        CirclePostsDetailActivity missing = start(CirclePostsDetailActivity.class, detailOf("99999"));
        // An unknown id ends in the error view with its retry text.
        waitFor(() -> shown(missing).contains("加载失败，点击重试"));
    }

    @Test
    public void theLikedPostsScreenShowsItsList() {
        CirclePostsLikeActivity activity = start(CirclePostsLikeActivity.class, new Intent());
        // Built from an empty intent, the liked posts screen lists five posts.
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.posts_like_recycler_view)).getAdapter().getItemCount());
        assertTrue(shown(activity).contains("油焖大虾"));
    }
}
