/*
 * Checks the business map screen opened from Home's business tab. pages waits for the pager
 * adapter to reach a page count and idles the main looper; page finds an attached pager child by
 * its text; marker projects a coordinate to pixels in the map view. The test follows the nearby
 * list into the map and changes type tab. It then pages and taps markers to see the map and pager
 * follow each other. Last, it taps a page to open its detail and tries navigation with and without
 * map apps installed.
 */
package com.tellevo.nananzui.business;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.TestSupport;
import com.tellevo.nananzui.app.AppCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static com.tellevo.nananzui.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessMapTest {
    /**
     * pager and mapView are set by the test after the map screen is built; the helpers below read
     * them and must not run earlier.
     */
    private ViewPager pager;
    private MapView mapView;

    @After
    public void tearDown() {
        BusinessScreens.signOut();
    }

    private void pages(int count) throws Exception {
        // Polls until the adapter exists with exactly count pages, then idles so the new pages are
        // attached before page reads them.
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == count);
        shadowOf(pager.getContext().getMainLooper()).idle();
    }

    private View page(String name) {
        // Only attached children are searched, which a ViewPager limits to pages near the current
        // one, so the named page must be close to it.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (texts(pager.getChildAt(i)).contains(name)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not among " + texts(pager));
    }

    private Point marker(double lat, double lon) {
        // Pixel position inside the map view, used both to check centring and to aim touches.
        return mapView.getMap().getProjection().toScreenLocation(new LatLng(lat, lon));
    }

    @Test
    public void mapShowsNearbyMarkersAndPagesFollowsTabsPagesMarkersAndOffersNavigation() throws Exception {
        View tab = BusinessScreens.businessTab("30.5560,114.3440").getView();
        BusinessScreens.namesAfter((RecyclerView) tab.findViewById(R.id.business_recycler_view), Collections.emptyList());
        // The map button is tapped only once the list has loaded and AppCache holds filter data.
        TestSupport.waitFor(() -> AppCache.getFilterData() != null);
        TestSupport.passTapGuard();
        tab.findViewById(R.id.title_map_btn).performClick();
        Intent next = shadowOf((Activity) tab.getContext()).getNextStartedActivity();
        BusinessMapActivity screen = Robolectric.buildActivity(BusinessMapActivity.class, next).setup().get();
        pager = screen.findViewById(R.id.business_view_pager);
        mapView = screen.findViewById(R.id.map);
        // Ten nearby businesses become ten pages.
        pages(10);
        TabLayout tabs = screen.findViewById(R.id.business_type_tab_layout);
        assertEquals(Arrays.asList("附近", "美食", "休闲娱乐", "丽人"), texts(tabs).subList(0, 4));
        // The cinema's second text line begins with its distance, 77m from the given position.
        assertTrue(texts(page("汉街影城")).get(1).startsWith("77m"));

        tabs.getTabAt(2).select();
        // Selecting the third tab reloads the pager with five businesses of that type.
        pages(5);
        pager.setCurrentItem(1);
        Point at = marker(30.5552, 114.3456);
        // Paging to item 1 centres the map on its marker, within one pixel to allow for rounding.
        assertTrue(Math.abs(at.x - mapView.getWidth() / 2) <= 1 && Math.abs(at.y - mapView.getHeight() / 2) <= 1);
        at = marker(30.5560, 114.2600);
        // A single ACTION_UP one pixel above the marker of the business at 114.2600 selects its
        // page, index 3.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y - 1, 0));
        assertEquals(3, pager.getCurrentItem());
        shadowOf(screen.getMainLooper()).idle();
        // the last business has no coordinates and no marker: paging to it leaves the map where it was
        pager.setCurrentItem(4);
        // Checked against the marker of page 3, selected before, which must still lie within a
        // pixel of the centre.
        at = marker(30.5560, 114.2600);
        assertTrue(Math.abs(at.x - mapView.getWidth() / 2) <= 1 && Math.abs(at.y - mapView.getHeight() / 2) <= 1);

        TestSupport.passTapGuard();
        // Tapping the page body starts the detail screen; the navigation button inside it is
        // handled separately.
        page("汉阳琴台剧场").performClick();
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BusinessDetailActivity.class.getName(), next.getComponent().getClassName());
        page("汉阳琴台剧场").findViewById(R.id.item_navigation_btn).performClick();
        // With no map package installed, navigation shows a toast.
        assertEquals("您未安装地图应用", ShadowToast.getTextOfLatestToast());
        for (String app : new String[]{"com.autonavi.minimap", "com.tencent.map"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            // Installing both packages through the shadow package manager makes the same button
            // offer a chooser with the two apps and a cancel entry.
            shadowOf(screen.getPackageManager()).installPackage(info);
        }
        page("汉阳琴台剧场").findViewById(R.id.item_navigation_btn).performClick();
        shadowOf(screen.getMainLooper()).idle();
        assertEquals(Arrays.asList("高德地图", "腾讯地图", "取消"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }
}
