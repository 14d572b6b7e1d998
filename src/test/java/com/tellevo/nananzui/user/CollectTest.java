/*
 * Tests the favourites screen reached from Home's "我的" tab. A new signed-in user gets favourites
 * created directly through the API before the screen opens. Rows are then deleted in edit mode,
 * and the server's lists are queried to confirm what is left. The tab and delete helpers drive the
 * TabLayout and the activity's right-hand title button; rows, tapRow, start, api and signInNewUser
 * come from Screens.
 */
package com.tellevo.nananzui.user;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.circle.Screens;
import com.tellevo.nananzui.http.entity.Business;
import com.tellevo.nananzui.http.entity.Posts;
import com.tellevo.nananzui.user.adapter.UserCollectBusinessAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.tellevo.nananzui.TestSupport.await;
import static org.junit.Assert.*;

/** My favourites, opened from the "我的" tab of Home: both tabs, editing and deleting. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest extends Screens {

    /** Selects the tab: its list. */
    private static RecyclerView tab(UserCollectActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // Relies on the fragment manager listing the fragments in tab order, so index tab is the
        // selected tab's fragment.
        return activity.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recycler_view);
    }

    /** "编辑", the rows (list positions) checked, then delete. */
    private static void delete(UserCollectActivity activity, RecyclerView list, int... rows) throws Exception {
        // The right-hand button toggles edit mode: it then reads "完成" and the delete button
        // appears.
        activity.rightText.performClick();
        assertEquals("完成", activity.rightText.getText().toString());
        assertTrue(activity.findViewById(R.id.delete_btn).isShown());
        for (int row : rows) {
            tapRow(list, row);
        }
        activity.findViewById(R.id.delete_btn).performClick();
    }

    private static UserCollectActivity open() {
        // Opened through the Me tab row, so navigation is covered as well as the screen itself.
        return start(UserCollectActivity.class, MyListsTest.fromMyTab(R.id.posts_favor_layout));
    }

    @Test
    public void businessesAndPostsAreDeletedOnTheServerAndLeaveTheList() throws Exception {
        signInNewUser();
        // Favourites are made on the server before the screen opens, so its first load already
        // holds them.
        for (String id : new String[]{"1", "2", "3"}) {
            await(s -> api().collectBusiness(s, id));
        }
        String first = newPost("先收藏的", false);
        String second = newPost("后收藏的", false);
        for (String id : new String[]{first, second}) {
            await(s -> api().favoritePost(s, id));
        }
        UserCollectActivity activity = open();
        RecyclerView stores = tab(activity, 0);
        waitFor(() -> rows(stores) == 3);
        assertTrue(activity.rightText.isEnabled());
        // Positions 1 and 3 hold businesses "1" and "3", so only "2" remains, both on the server
        // and as the adapter's first item.
        delete(activity, stores, 1, 3);
        waitFor(() -> rows(stores) == 1);
        List<Business> left = (List<Business>) await(s -> api().getCollectedBusinesses(s, 1));
        assertEquals(1, left.size());
        assertEquals("2", left.get(0).id);
        assertEquals("2", ((UserCollectBusinessAdapter) ((LRecyclerViewAdapter) stores.getAdapter()).getInnerAdapter()).getItem(0).id);

        RecyclerView posts = tab(activity, 1);
        waitFor(() -> rows(posts) == 2);
        // Position 2 holds the post favourited first, so the server keeps only the second one.
        delete(activity, posts, 2);
        waitFor(() -> rows(posts) == 1);
        List<Posts> kept = (List<Posts>) await(s -> api().getCollectedPosts(s, 1));
        assertEquals(1, kept.size());
        assertEquals(second, kept.get(0).id);

        // Two taps enter and then leave edit mode, which restores "编辑" and hides the select
        // checkbox.
        activity.rightText.performClick();
        activity.rightText.performClick();
        assertEquals("编辑", activity.rightText.getText().toString());
        assertFalse(activity.findViewById(R.id.select_ctv).isShown());
    }

    @Test
    public void editIsEnabledOnlyOnATabWithItems() throws Exception {
        signInNewUser();
        String id = newPost("收藏的", false);
        await(s -> api().favoritePost(s, id));
        UserCollectActivity activity = open();
        RecyclerView stores = tab(activity, 0);
        // The businesses tab is empty, so edit is disabled and the empty view shows; switching to
        // the posts tab, which has one row, enables it.
        waitFor(() -> rows(stores) == 0);
        assertFalse(activity.rightText.isEnabled());
        assertTrue(((View) stores.getParent()).findViewById(R.id.empty_view).isShown());
        RecyclerView posts = tab(activity, 1);
        waitFor(() -> rows(posts) == 1);
        assertTrue(activity.rightText.isEnabled());
    }
}
