/*
 * Tests the home screen against the test server. It covers tab and pager switching, reopening on a
 * chosen tab and the double back press. It also covers the home page's banners, special rows,
 * share dialog and pull refresh, keeping home data when loads fail or finish late, and the unread
 * badge. setUp clears AppCache.homeData so each test loads the home page afresh, and tearDown
 * signs out. itemWith() finds a laid-out row by its text, next() drains started screens up to one
 * of a given class, and badgeTexts() reads the text the title bar draws.
 */
package com.tellevo.nananzui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.privonix.baselibrary.util.SpUtils;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.TestSupport;
import com.tellevo.nananzui.app.AppCache;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.app.WebActivity;
import com.tellevo.nananzui.home.fragments.HomePageFragment;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.msg.MsgActivity;
import com.tellevo.nananzui.special.SpecialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.tellevo.nananzui.TestSupport.texts;
import static com.tellevo.nananzui.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class HomeTest {

    private String base;

    @Before
    public void setUp() {
        base = TestSupport.server().baseUrl();
        // Cleared so no test starts with home data that an earlier test loaded.
        AppCache.homeData = null;
    }

    @After
    public void tearDown() {
        TestSupport.signOut();
    }

    private static View itemWith(RecyclerView list, String text) {
        // Only laid-out children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static Intent next(HomeActivity home, Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(home).getNextStartedActivity()) != null) {
            // Starts that have no component, and starts of other screens, are skipped and removed
            // from the queue.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    @Test
    public void tabsSwitchPagerOpenHomeSelectsTabAndSecondBackClosesEveryScreen() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        assertEquals("android.permission.ACCESS_COARSE_LOCATION",
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // -1 is PackageManager.PERMISSION_DENIED, so this denies location, and a toast suggests
        // settings.
        home.onRequestPermissionsResult(1, new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, new int[]{-1});
        assertEquals("建议您到设置中开启定位", ShadowToast.getTextOfLatestToast());

        ViewPager pager = home.findViewById(R.id.home_view_pager);
        RadioGroup tabs = home.findViewById(R.id.home_tab_rg);
        tabs.findViewById(R.id.home_business_rb).performClick();
        // Each tab selects its pager page: business is 1 and me is 3.
        assertEquals(1, pager.getCurrentItem());
        tabs.findViewById(R.id.home_me_rb).performClick();
        assertEquals(3, pager.getCurrentItem());
        TestSupport.passTapGuard();
        IntentLauncher.openHome(home, 2);
        // openHome starts the home screen again for tab 2; delivering that intent to the same
        // activity moves the pager to the card page and checks its tab.
        controller.newIntent(next(home, HomeActivity.class));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.id.home_card_rb, tabs.getCheckedRadioButtonId());

        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra(IntentLauncher.EXTRA_URL, base + "topic.php?id=1")).setup().get();
        // The first back press only warns; the second finishes home and the open web screen along
        // with it.
        home.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(web.isFinishing());
    }

    @Test
    public void homePageShowsBannersAndSpecialsOpensThemAndPullRefreshes() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View screen = home.getWindow().getDecorView();
        waitForText(screen, "亲子摄影大赛");
        RecyclerView list = home.findViewById(R.id.recycler_view);
        List<String> row = texts(itemWith(list, "春日美食节"));
        assertTrue(row.get(1), row.get(1).startsWith("活动时间"));
        ImageView ongoing = itemWith(list, "春日美食节").findViewById(R.id.homepage_item_tag);
        ImageView toBegin = itemWith(list, "亲子摄影大赛").findViewById(R.id.homepage_item_tag);
        assertEquals(R.drawable.home_homepage_item_ongoing, shadowOf(ongoing.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.home_homepage_item_tobegin, shadowOf(toBegin.getDrawable()).getCreatedFromResId());

        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.homepage_header_banner)).getChildAt(0);
        assertEquals(0, banner.getCurrentItem());
        // After three idle seconds the banner moves from page 0 to page 1.
        shadowOf(home.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(1, banner.getCurrentItem());
        TestSupport.passTapGuard();
        banner.getChildAt(0).performClick();
        assertEquals(base + "topic.php?id=1", next(home, WebActivity.class).getStringExtra(IntentLauncher.EXTRA_URL));

        TestSupport.passTapGuard();
        itemWith(list, "春日美食节").performClick();
        // The special screen is built from the intent that the row tap started.
        SpecialActivity special = Robolectric.buildActivity(SpecialActivity.class, next(home, SpecialActivity.class)).setup().get();
        assertEquals("春日美食节", special.titleText.getText().toString());
        assertEquals(base + "topic.php?id=1", shadowOf((WebView) special.findViewById(R.id.webView)).getLastLoadedUrl());
        special.findViewById(R.id.title_right_img).performClick();
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("微信", share.getListView().getAdapter().getItem(0));
        // Choosing the first share target closes the dialog once the looper runs.
        shadowOf(share.getListView()).performItemClick(0);
        shadowOf(home.getMainLooper()).idle();
        assertFalse(share.isShowing());

        final Object shown = AppCache.homeData;
        long t = SystemClock.uptimeMillis();
        // A drag from y 100 to 500 in steps of 50, then a release, pulls the list down to refresh;
        // a new homeData object, compared by identity, shows the reload finished.
        for (int y = 100; y <= 500; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppCache.homeData != shown;
            }
        });
    }

    @Test
    public void homeDataAnsweredAfterTheScreenClosedIsKept() throws Exception {
        // the stand-in answers under its lock: hold it until the screen is gone
        synchronized (TestSupport.server()) {
            // Holding the server object's monitor while the screen is created and destroyed keeps
            // its answer from arriving before destroy; the wait that follows checks the answer is
            // still stored.
            Robolectric.buildActivity(HomeActivity.class).setup().destroy();
        }
        TestSupport.waitFor(() -> AppCache.homeData != null);
    }

    @Test
    public void failedLoadShowsLastHomeDataOrTheErrorViewWhoseRetryLoads() throws Exception {
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitForText(first.getWindow().getDecorView(), "春日美食节");
        // Port 0 binds a free port, and the block closes it again, so the API address points at a
        // port nothing listens on.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("nananzui.api.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        ApiClient.getInstance().reset();

        // the next start shows the kept home data although its refresh fails
        AppCache.homeData = null;
        SpUtils.put(GuideActivity.GUIDE_KEY, true);
        // The splash screen runs with the guide flag set before the home screen, as on a normal
        // start.
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(texts(next.getWindow().getDecorView()).contains("春日美食节"));
        // Half a second and an idle let the failed refresh's answer arrive, and the kept text must
        // still be there.
        Thread.sleep(500);
        shadowOf(next.getMainLooper()).idle();
        assertTrue(texts(next.getWindow().getDecorView()).contains("春日美食节"));

        // with nothing shown yet the error view comes, and its retry loads again
        AppCache.homeData = null;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final View screen = home.getWindow().getDecorView();
        waitForText(screen, "加载失败，点击重试");
        // The API address is restored before the retry, so the retry can load.
        System.setProperty("nananzui.api.url", base);
        ApiClient.getInstance().reset();
        View error = null;
        // The last touchable whose texts include the retry message is taken as the error view.
        for (View v : screen.getTouchables()) {
            if (texts(v).contains("加载失败，点击重试")) {
                error = v;
            }
        }
        error.performClick();
        waitForText(screen, "春日美食节");
        assertFalse(texts(screen).contains("加载失败，点击重试"));
    }

    @Test
    public void unreadCountShowsAsOneBadgeThatARefreshUpdatesAndATapClears() throws Exception {
        TestSupport.login("13800000003");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitForText(home.getWindow().getDecorView(), "春日美食节");
        View msg = home.findViewById(R.id.msg_img);
        // This account starts with 12 unread notices, drawn on the message icon's badge.
        assertTrue(badgeTexts(msg).contains("12"));

        // the system notices read elsewhere, a refresh shows the new count on the same badge
        TestSupport.await(s -> ApiClient.getInstance().getSystemMessages(s, 1));
        Object shown = AppCache.homeData;
        // Each home page fragment reloads, and the wait ends when homeData is replaced.
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof HomePageFragment) {
                ((HomePageFragment) page).loadData();
            }
        }
        TestSupport.waitFor(() -> AppCache.homeData != shown);
        assertFalse(badgeTexts(msg).contains("12"));
        TestSupport.passTapGuard();
        msg.performClick();
        // After the tap no all-digit text is drawn, so the badge is gone, and the message screen
        // has been started.
        assertTrue(badgeTexts(msg).stream().noneMatch(t -> t.matches("\\d+")));
        next(home, MsgActivity.class);
    }

    /** The texts drawn over the title bar: the badge draws its count there. */
    private static List<String> badgeTexts(View target) {
        // The badge draws onto the icon's parent, so the whole parent is drawn onto a bitmap of
        // its size and every text the shadow canvas recorded is collected.
        View bar = (View) target.getParent();
        Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts;
    }

}
