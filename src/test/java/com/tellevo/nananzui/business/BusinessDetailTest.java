/*
 * Drives the business detail screen end to end under Robolectric. openFirst builds Home's business
 * tab at a given position and waits for the first list answer. If asked, it switches to distance
 * order and waits for the reordered list, then taps the first business row and builds
 * BusinessDetailActivity from the intent the tab's activity recorded. The first test checks the
 * web page URL, that collecting sends a guest to login, the collect toggle after signing in, and
 * the share dialog. The second signs in beforehand and expects the store to open already
 * collected.
 */
package com.tellevo.nananzui.business;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.tellevo.nananzui.R;
import com.tellevo.nananzui.TestSupport;
import com.tellevo.nananzui.app.UserSession;
import com.tellevo.nananzui.user.login.UserLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.tellevo.nananzui.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessDetailTest {

    @After
    public void tearDown() {
        BusinessScreens.signOut();
        // The account property is set partway through a test, before login, so it is cleared here
        // as well, even when an assertion failed earlier.
        System.clearProperty("nananzui.auth.account");
    }

    private static int icon(View view) {
        // Returns the resource id the ImageView's drawable was created from, so icons can be
        // compared with R.drawable constants; any other view type fails the cast.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** The first row of the business tab at lat,lon, opened. */
    private static BusinessDetailActivity openFirst(String latLon, boolean byDistance) throws Exception {
        View tab = BusinessScreens.businessTab(latLon).getView();
        RecyclerView list = tab.findViewById(R.id.business_recycler_view);
        // names is empty until the adapter is set, so this returns once the first answer has
        // filled the list.
        List<String> names = BusinessScreens.namesAfter(list, Collections.emptyList());
        if (byDistance) {
            tab.findViewById(R.id.home_business_distance_rb).performClick();
            // Waits for the names to differ from the default order; the distance sort must
            // actually change the list for this wait to end.
            BusinessScreens.namesAfter(list, names);
        }
        TestSupport.passTapGuard();
        // Child 0 is the wrapper's header row, so child 1 is the first business.
        list.getChildAt(1).performClick();
        Intent next = shadowOf((Activity) tab.getContext()).getNextStartedActivity();
        // Robolectric only records the started intent; the detail screen is built from it here.
        return Robolectric.buildActivity(BusinessDetailActivity.class, next).setup().get();
    }

    @Test
    public void rowOpensPageWithPositionCollectNeedsLoginThenTogglesAndShareOffersPlatforms() throws Exception {
        BusinessDetailActivity detail = openFirst("30.5560,114.3440", false);
        WebView web = detail.findViewById(R.id.webView);
        // The position 30.5560,114.3440 shows up in the URL as latitude=30.556&longitude=114.344,
        // without trailing zeros, after store id 2.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("store.php?id=2&latitude=30.556&longitude=114.344"));

        View collect = detail.findViewById(R.id.title_right_img2);
        TestSupport.passTapGuard();
        collect.performClick();
        // As a guest, collect starts the login screen instead of changing the icon.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        // nanoTime makes the account name new on each run; the property is in place before the
        // login screen is built and its third-party login button tapped.
        System.setProperty("nananzui.auth.account", "h5-detail-" + System.nanoTime() + ",店家粉丝,1,");
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, next).setup().get();
        login.findViewById(R.id.third_login_wx_btn).performClick();
        // Login finishes off the test thread, so the test polls the session instead of asserting
        // straight away.
        TestSupport.waitFor(() -> UserSession.getInstance().isLoggedIn());

        collect.performClick();
        // Each tap toggles: first to the selected icon with its toast, then back to the normal
        // icon; the waits cover the asynchronous answer.
        TestSupport.waitFor(() -> icon(collect) == R.drawable.circle_posts_detail_collect_s);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        collect.performClick();
        TestSupport.waitFor(() -> icon(collect) == R.drawable.circle_posts_detail_collect_n);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.title_right_img).performClick();
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idling the main looper lets the dialog lay out its items before texts reads them.
        shadowOf(detail.getMainLooper()).idle();
        assertEquals(Arrays.asList("分享到", "微信", "朋友圈", "QQ", "QQ空间", "微博"), texts(share.getWindow().getDecorView()));
        shadowOf(share.getListView()).performItemClick(0);
        shadowOf(detail.getMainLooper()).idle();
        // Picking the first platform shows no new toast and starts no activity, so the last toast
        // is still the one from un-collecting.
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void storeTheUserSavedOpensWithCollectedIcon() throws Exception {
        TestSupport.login("13800000001");
        BusinessDetailActivity detail = openFirst("30.5789,114.2935", true);
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl().contains("store.php?id=1&"));
        // Signing in before the tab loads makes the page open with the selected collect icon, read
        // without waiting.
        assertEquals(R.drawable.circle_posts_detail_collect_s, icon(detail.findViewById(R.id.title_right_img2)));
    }
}
