/*
 * Opens the list of business type 2 through IntentLauncher.openBusinessSpecial. It checks that the
 * list shows only that type's five businesses and that the scan button appears as a back arrow
 * that finishes the screen.
 */
package com.tellevo.nananzui.business;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.tellevo.nananzui.R;
import com.tellevo.nananzui.TestSupport;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessSpecialTest {

    @After
    public void tearDown() {
        BusinessScreens.signOut();
    }

    @Test
    public void typeListShowsOnlyThatTypeWithBackInPlaceOfScan() throws Exception {
        TestSupport.server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Takes the intent Home started during setup off the queue, so the next call returns the
        // one openBusinessSpecial starts.
        shadowOf(home).getNextStartedActivity();
        TestSupport.passTapGuard();
        IntentLauncher.openBusinessSpecial(home, "2");
        Intent next = shadowOf(home).getNextStartedActivity();
        // Only create() is called, and the loop below runs the main looper by hand.
        BusinessSpecialActivity special = Robolectric.buildActivity(BusinessSpecialActivity.class, next).create().get();
        RecyclerView list = special.findViewById(R.id.business_recycler_view);
        // one task at a time: the first answer shown must be the type's already
        for (int i = 0; i < 300 && list.getAdapter() == null; i++) {
            // At most 300 rounds of 10 ms, about three seconds, each running one main-looper task
            // and stopping as soon as the adapter is set.
            Thread.sleep(10);
            shadowOf(special.getMainLooper()).runOneTask();
        }
        assertEquals(Arrays.asList("汉街影城", "汉街欢唱KTV", "汉口音乐酒吧", "汉阳琴台剧场", "武昌露天电影"),
                BusinessScreens.names(list));
        ImageView back = special.findViewById(R.id.title_scan_btn);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(R.drawable.app_nav_arrow, shadowOf(back.getDrawable()).getCreatedFromResId());
        back.performClick();
        // Clicking the back arrow finishes the activity.
        assertTrue(special.isFinishing());
    }
}
