/*
 * Drives the message screen against the test server and checks what each of its three tabs lists
 * and how the system tab pages and fails. Each test logs in, or stays a guest, then builds
 * MsgActivity. Because lists fill from server responses after setup returns, each check waits for
 * text to appear in the decor view. The @After sign-out makes every test start as a guest.
 */
package com.tellevo.nananzui.msg;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tellevo.nananzui.R;
import com.tellevo.nananzui.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import static com.tellevo.nananzui.TestSupport.login;
import static com.tellevo.nananzui.TestSupport.texts;
import static com.tellevo.nananzui.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest {

    /**
     * Login state would otherwise carry into the next test, which may expect an anonymous screen.
     */
    @After
    public void logout() {
        TestSupport.signOut();
    }

    @Test
    public void listsLikesRepliesAndSystemMessagesFromTheServer() throws Exception {
        login("13800000001");
        MsgActivity msg = Robolectric.buildActivity(MsgActivity.class).setup().get();
        View screen = msg.getWindow().getDecorView();
        waitForText(screen, "赞了你的帖子");
        assertTrue(texts(screen).contains("江边看客"));
        TabLayout tabs = msg.findViewById(R.id.tab_layout);
        // Selecting tab 1 replaces the likes list rather than adding to it, which the assertFalse
        // below checks.
        tabs.getTabAt(1).select();
        waitForText(screen, "回复了你的帖子：周末去试试！");
        assertFalse(texts(screen).contains("赞了你的帖子"));
        tabs.getTabAt(2).select();
        waitForText(screen, "春日美食节火热进行中。");
        List<String> shown = texts(screen);
        // Compares positions in the collected texts, so the system list must show "活动通知" above
        // "欢迎加入".
        assertTrue(shown.indexOf("活动通知") < shown.indexOf("欢迎加入"));
    }

    @Test
    public void systemMessagesLoadTheNextPageAtTheEndAndNeedALogin() throws Exception {
        // Only the server is started, with no login, so the guest screen's request fails and shows
        // the retry text.
        TestSupport.server();
        MsgActivity anonymous = Robolectric.buildActivity(MsgActivity.class).setup().get();
        waitForText(anonymous.getWindow().getDecorView(), "加载失败，点击重试");

        login("13800000003");
        // A fresh activity is built after login, since the guest one has already shown its
        // failure.
        MsgActivity msg = Robolectric.buildActivity(MsgActivity.class).setup().get();
        View screen = msg.getWindow().getDecorView();
        ((TabLayout) msg.findViewById(R.id.tab_layout)).getTabAt(2).select();
        waitForText(screen, "活动提醒11");
        final RecyclerView list = msg.findViewById(R.id.recycler_view);
        // The inner adapter holds just the first page of 10 items, "活动提醒11" down to "活动提醒2".
        assertEquals(10, ((com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter) list.getAdapter())
                .getInnerAdapter().getItemCount());
        // Scrolling far past the end triggers the next-page load. The wrapping adapter's count of
        // 13 is the 11 items plus the wrapper's own extra rows.
        list.scrollBy(0, 100000);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 13;
            }
        });
        // A second scroll brings the list's footer into view, which then reads "没有更多了" because no
        // further page exists.
        list.scrollBy(0, 100000);
        waitForText(screen, "活动提醒1");
        assertTrue(texts(screen).contains("没有更多了"));
    }
}
