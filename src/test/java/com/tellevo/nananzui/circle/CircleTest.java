/*
 * Tests the circle page and provides helpers the other circle tests use. open builds a plain
 * Activity as the launcher and lets IntentLauncher.openCircle start the page for a Circle with
 * only its id set. It then builds CircleActivity from the recorded intent. posts and shownPosts
 * return the posts list and the data of its inner adapter. The tests cover the header, paging on
 * scroll, pull to refresh and the title fading in, then joining a circle as a guest and as a
 * signed-in user.
 */
package com.tellevo.nananzui.circle;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.circle.adapter.CirclePostsAdapter;
import com.tellevo.nananzui.http.entity.Circle;
import com.tellevo.nananzui.http.entity.Posts;
import com.tellevo.nananzui.user.login.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The circle page as IntentLauncher.openCircle opens it. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest extends Screens {

    static CircleActivity open(String fid) throws Exception {
        Circle circle = new Circle();
        circle.id = fid;
        // The plain Activity only serves as a context whose started intent can be read back.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openCircle(from, circle);
        CircleActivity activity = start(CircleActivity.class, shadowOf(from).getNextStartedActivity());
        waitFor(() -> rows(posts(activity)) >= 0);
        return activity;
    }

    static RecyclerView posts(CircleActivity activity) {
        return activity.findViewById(R.id.posts_recycler_view);
    }

    static List<Posts> shownPosts(CircleActivity activity) {
        // Unwraps the LRecyclerViewAdapter to reach CirclePostsAdapter's list, so wrapper rows are
        // left out; the adapter must be set already.
        return ((CirclePostsAdapter) ((LRecyclerViewAdapter) posts(activity).getAdapter()).getInnerAdapter()).getData();
    }

    @Test
    public void headerAndPostsPagedOnScrollRefreshedOnPullTitleFadesIn() throws Exception {
        CircleActivity activity = open("1");
        assertTrue(shown(activity).containsAll(java.util.Arrays.asList("美食圈", "帖子：11", "今天的鸭脖特价。")));
        assertTrue(shown(activity).toString().contains("成员："));
        // Circle 1 has 11 posts and the first page shows 10.
        assertEquals(10, rows(posts(activity)));

        View title = activity.findViewById(R.id.title_layout);
        posts(activity).scrollBy(0, 4000);
        // Scrolling far down loads the next page, which adds the one remaining post.
        waitFor(() -> rows(posts(activity)) == 11);
        // By then the title background is fully opaque, alpha 255.
        assertEquals(255, ((ColorDrawable) title.getBackground()).getAlpha());

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor(() -> rows(posts(activity)) == 10);
    }

    @Test
    public void joinNeedsLoginThenJoinsOnTheServerAndShowsThePostButton() throws Exception {
        CircleActivity guest = open("3");
        assertTrue(guest.findViewById(R.id.circle_follow_btn).isShown());
        guest.findViewById(R.id.circle_follow_btn).performClick();
        // A guest's join tap starts login.
        assertStarted(UserLoginActivity.class, guest);

        signInNewUser();
        CircleActivity activity = open("3");
        String members = shown(activity).stream().filter(t -> t.startsWith("成员：")).findFirst().get();
        // Cuts the three-character prefix and adds one: a shown member count of 7 gives the
        // expected text for 8 after joining.
        String joined = "成员：" + (Integer.parseInt(members.substring(3)) + 1);
        activity.findViewById(R.id.circle_follow_btn).performClick();
        waitFor(() -> shown(activity).contains(joined));
        // Joining hides the follow button and shows the post button.
        assertEquals(View.GONE, activity.findViewById(R.id.circle_follow_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.circle_post_floating_btn).getVisibility());

        CircleActivity again = open("3");
        assertTrue(again.findViewById(R.id.circle_post_floating_btn).isShown());
        // A page opened again keeps the post button and the raised count, so the join reached the
        // server.
        assertTrue(shown(again).contains(joined));
    }
}
