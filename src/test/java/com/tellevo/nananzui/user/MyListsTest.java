/*
 * Tests the "我的帖子" and circle list screens reached from Home's "我的" tab, and that a guest is sent
 * to login. fromMyTab builds Home on that tab and drops the activities it started during setup. It
 * then taps the row and returns the one intent started. Tests either inspect that intent or build
 * the screen from it with start.
 */
package com.tellevo.nananzui.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.tellevo.nananzui.R;
import com.tellevo.nananzui.circle.CircleActivity;
import com.tellevo.nananzui.circle.CirclePostsDetailActivity;
import com.tellevo.nananzui.circle.Screens;
import com.tellevo.nananzui.home.HomeActivity;
import com.tellevo.nananzui.http.entity.Circle;
import com.tellevo.nananzui.user.login.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.tellevo.nananzui.TestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** My posts and my circles, opened from the "我的" tab of Home. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest extends Screens {

    /** Taps a row of Home's "我的" tab (after its own start-up requests): the screen it opens. */
    static Intent fromMyTab(int row) {
        // Extra item 3 opens Home on the "我的" tab.
        HomeActivity home = start(HomeActivity.class, new Intent().putExtra("extra_item", 3));
        // Without clearing, the next started activity would be one Home launched during its own
        // setup.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(row).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void myPostsArePagedAndOpenAPostAndMyCirclesOpenACircle() throws Exception {
        signInNewUser();
        await(s -> api().followCircle(s, "3"));
        // Eleven posts fill one page of 10 plus one more, which paging must load.
        for (int i = 1; i <= 11; i++) {
            String text = "我的第" + i + "帖";
            await(s -> api().createPost(s, "2", text, null));
        }
        UserPostsActivity posts = start(UserPostsActivity.class, fromMyTab(R.id.posts_layout));
        assertEquals("我的帖子", posts.titleText.getText().toString());
        waitFor(() -> rows(list(posts)) == 10);
        // Newest first: "我的第11帖" is on the first page.
        assertTrue(shown(posts).toString().contains("我的第11帖"));
        // Scrolling to the end loads the second page, which brings the row count to 11.
        list(posts).scrollBy(0, 5000);
        waitFor(() -> rows(list(posts)) == 11);
        tapRow(list(posts), 2);
        assertStarted(CirclePostsDetailActivity.class, posts);

        UserCircleActivity circles = start(UserCircleActivity.class, fromMyTab(R.id.circles_layout));
        waitFor(() -> rows(list(circles)) == 1);
        assertTrue(shown(circles).contains("摄影圈"));
        tapRow(list(circles), 1);
        // The only circle row is the circle followed above, so the opened CircleActivity must
        // carry id "3".
        assertEquals("3", ((Circle) assertStarted(CircleActivity.class, circles).getParcelableExtra("extra_item")).id);
    }

    @Test
    public void aGuestIsSentToLoginAndEmptyListsShowTheEmptyView() throws Exception {
        // No one is signed in yet, so the posts row opens the login screen instead.
        assertEquals(UserLoginActivity.class.getName(), fromMyTab(R.id.posts_layout).getComponent().getClassName());
        signInNewUser();
        for (Class<? extends Activity> type : new Class[]{UserPostsActivity.class, UserCircleActivity.class}) {
            // Built directly with an empty intent, without going through Home.
            Activity activity = start(type, new Intent());
            waitFor(() -> rows(list(activity)) == 0);
            assertTrue(activity.findViewById(R.id.empty_view).isShown());
        }
    }
}
