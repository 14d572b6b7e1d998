/*
 * Runs the start-up path in Robolectric against the shared test server. The first splash opens the
 * guide, a click on the guide's last page opens home, and home must show two named specials before
 * a screenshot is saved. A second splash in the same test must go to home without the guide, so
 * the first run's mark persists between launches.
 */
package com.tellevo.nananzui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.tellevo.nananzui.home.GuideActivity;
import com.tellevo.nananzui.home.HomeActivity;
import com.tellevo.nananzui.home.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.tellevo.nananzui.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start as the host runs it: Splash, the guide on a first run, Home with the server's specials; prints the
 * texts of each screen and saves the home screen as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsGuideThenHomeWithSpecialsAndNextRunSkipsGuide() throws Exception {
        // Starts the server and sets the API URL before any screen can send a request.
        TestSupport.server();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Splash: " + texts(splash.getWindow().getDecorView()));
        // getNextStartedActivity removes the intent it returns, so each later check sees only
        // newer starts.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        System.out.println("Guide: " + texts(guide.getWindow().getDecorView()));
        ViewPager pager = guide.findViewById(R.id.view_pager);
        // Jumps to index 3 without animation; idling lets the pager lay out that page so its
        // children exist.
        pager.setCurrentItem(3, false);
        shadowOf(guide.getMainLooper()).idle();
        // Clicks every pager child that has a listener, rather than one known id.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals(4, ((RadioGroup) home.findViewById(R.id.home_tab_rg)).getChildCount());
        final View screen = home.getWindow().getDecorView();
        // The specials arrive on other threads; waitFor idles the main looper until the first name
        // appears.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(screen).contains("春日美食节");
            }
        });
        save(screen, new File("target/home.png"));
        System.out.println("Home: " + texts(screen));
        assertTrue(texts(screen).contains("亲子摄影大赛"));

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the looper clock on by one second so a delayed start can run, then drains every
        // started intent.
        shadowOf(splash.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        List<String> started = new ArrayList<>();
        while ((next = shadowOf(splash).getNextStartedActivity()) != null) {
            // String.valueOf turns a missing component into "null" instead of failing.
            started.add(String.valueOf(next.getComponent()));
        }
        assertTrue(started.toString().contains(HomeActivity.class.getName()));
        assertFalse(started.toString().contains(GuideActivity.class.getName()));
    }

    private static void save(View view, File file) throws Exception {
        // A fixed 480x800 layout gives the image that size whatever the window measured; the
        // target directory must exist or opening the stream fails.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
