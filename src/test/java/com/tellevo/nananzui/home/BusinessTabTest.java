/*
 * Tests the home screen's business tab against the test server: sort buttons, the circle and price
 * filter popup, the two-level type popup and paging, then the empty, failed, no-location and
 * no-permission cases. tab() opens the tab at a fixed location, stores its root and list in the
 * fields and waits for the cached filter data that the popups need. popup() and choose() work on
 * the newest popup window, so a popup must be opened by its button before anything in it is
 * chosen. namesAfter is handed the names shown before each step.
 */
package com.tellevo.nananzui.home;

import android.app.Application;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tellevo.nananzui.R;
import com.tellevo.nananzui.TestSupport;
import com.tellevo.nananzui.app.AppCache;
import com.tellevo.nananzui.business.BusinessScreens;
import com.tellevo.nananzui.http.ApiClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.tellevo.nananzui.TestSupport.texts;
import static com.tellevo.nananzui.business.BusinessScreens.namesAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessTabTest {
    /**
     * Set by tab() or by each test before popup() or choose() is used.
     */
    private View root;
    private RecyclerView list;

    @After
    public void tearDown() {
        BusinessScreens.signOut();
    }

    private View popup() {
        // Idling the looper first lets a popup opened by the last tap show before it is read.
        shadowOf(list.getContext().getMainLooper()).idle();
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps a choice in the shown popup's list; commitId, when not 0, then taps that button. */
    private void choose(int listId, int row, int commitId) {
        View popup = popup();
        ((RecyclerView) popup.findViewById(listId)).getChildAt(row).performClick();
        if (commitId != 0) {
            popup.findViewById(commitId).performClick();
        }
    }

    private List<String> tab() throws Exception {
        root = BusinessScreens.businessTab("30.5560,114.3440").getView();
        list = root.findViewById(R.id.business_recycler_view);
        // The filter popups are filled from this cached data, so the wait comes before anything is
        // chosen.
        TestSupport.waitFor(() -> AppCache.getFilterData() != null);
        return namesAfter(list, Collections.emptyList());
    }

    @Test
    public void tabSortsFiltersByCircleAndPriceAndTypeAndPages() throws Exception {
        List<String> names = tab();
        assertEquals("老街热干面", names.get(0));
        // Child 1 holds the first shop, with its name, summary, circle, likes, type, price,
        // distance and offer.
        assertTrue(texts(list.getChildAt(1)).containsAll(Arrays.asList("老街热干面", "芝麻酱香浓的热干面", "江汉路",
                "512人点赞", "小吃快餐", "20元/人", "6.2km", "满30减5")));
        root.findViewById(R.id.home_business_distance_rb).performClick();
        names = namesAfter(list, names);
        assertEquals(Arrays.asList("汉街影城", "汉街甜品屋", "汉街欢唱KTV"), names.subList(0, 3));
        root.findViewById(R.id.home_business_like_rb).performClick();
        names = namesAfter(list, names);
        assertEquals(Arrays.asList("老街热干面", "楚菜馆", "老码头火锅"), names.subList(0, 3));

        root.findViewById(R.id.home_business_filter_rb).performClick();
        // The circle choice has no button of its own; the price step's commit applies both filters
        // together.
        choose(R.id.business_filter_circle_recycler_view, 2, 0);
        choose(R.id.business_filter_price_recycler_view, 2, R.id.business_filter_commit);
        names = namesAfter(list, names);
        assertEquals(Arrays.asList("楚菜馆", "汉街欢唱KTV"), names);

        root.findViewById(R.id.home_business_type_rb).performClick();
        choose(R.id.business_type_recycler_view_1, 2, 0);
        // After row 2 of the first list is chosen, the popup shows both lists: the three types
        // after 全部, then that type's subtypes after their own 全部.
        assertEquals(Arrays.asList("全部", "美食", "休闲娱乐", "丽人", "全部", "KTV", "电影院"), texts(popup()));
        choose(R.id.business_type_recycler_view_2, 1, 0);
        names = namesAfter(list, names);
        assertEquals(Collections.singletonList("汉街欢唱KTV"), names);

        root.findViewById(R.id.home_business_filter_rb).performClick();
        // Reset and then a commit with the first circle row leave two shops, so the type choice
        // outlives the reset.
        choose(R.id.business_filter_circle_recycler_view, 0, R.id.business_filter_reset);
        choose(R.id.business_filter_circle_recycler_view, 0, R.id.business_filter_commit);
        names = namesAfter(list, names);
        assertEquals(Arrays.asList("汉街欢唱KTV", "汉口音乐酒吧"), names);
        root.findViewById(R.id.home_business_type_rb).performClick();
        choose(R.id.business_type_recycler_view_1, 0, 0);
        names = namesAfter(list, names);
        // With every type, the first page holds 10 shops; scrolling to the end loads 6 more, and a
        // further scroll shows the no-more footer.
        assertEquals(10, names.size());
        list.scrollBy(0, 100000);
        assertEquals(16, namesAfter(list, names).size());
        list.scrollBy(0, 100000);
        assertTrue(texts(list).contains("没有更多了"));
    }

    @Test
    public void emptyResultShowsEmptyViewAndFailedFirstLoadShowsErrorView() throws Exception {
        List<String> names = tab();
        root.findViewById(R.id.home_business_filter_rb).performClick();
        // This circle together with this price matches no shop, so the empty view shows.
        choose(R.id.business_filter_circle_recycler_view, 3, 0);
        choose(R.id.business_filter_price_recycler_view, 5, R.id.business_filter_commit);
        assertEquals(0, namesAfter(list, names).size());
        assertEquals(View.VISIBLE, root.findViewById(R.id.business_empty_view).getVisibility());

        // An unreachable API address and a reset client make the next tab's first load fail, which
        // shows the retry text and not the empty text.
        System.setProperty("nananzui.api.url", "http://127.0.0.1:1/");
        ApiClient.getInstance().reset();
        View failed = BusinessScreens.businessTab("30.5560,114.3440").getView();
        TestSupport.waitFor(() -> texts(failed).contains("加载失败，点击重试"));
        assertFalse(texts(failed).contains("暂无数据"));
    }

    @Test
    public void failedLocationListsByLikesWithoutDistances() throws Exception {
        // An empty location still loads, in the default order, and the first row's distance is
        // blank.
        root = BusinessScreens.businessTab("").getView();
        list = root.findViewById(R.id.business_recycler_view);
        assertEquals("老街热干面", namesAfter(list, Collections.emptyList()).get(0));
        assertEquals("", ((TextView) list.getChildAt(1).findViewById(R.id.business_distance_tv)).getText().toString());
    }

    @Test
    public void withoutLocationPermissionListLoadsAndDistanceAndMapAskForIt() throws Exception {
        TestSupport.server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Discards one start the home screen makes when it is created.
        shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.home_business_rb).performClick();
        list = home.findViewById(R.id.business_recycler_view);
        assertEquals("老街热干面", namesAfter(list, Collections.emptyList()).get(0));

        // Without location permission, sorting by distance shows a dialog that points to settings.
        home.findViewById(R.id.home_business_distance_rb).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("请从设置中开启定位权限"));
        dialog.dismiss();
        TestSupport.passTapGuard();
        home.findViewById(R.id.title_map_btn).performClick();
        // The map button shows a new dialog and starts no screen.
        assertNotEquals(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
