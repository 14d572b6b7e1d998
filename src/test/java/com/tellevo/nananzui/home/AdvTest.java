/*
 * Checks the launch ad: the splash screen fetches and caches an ad, and a later launch shows it
 * over the home screen with a skip countdown. launch() builds the splash screen and collects the
 * screens it starts. started() does the same for an ad screen and adds each start's URL extra.
 * cache() writes an ad with given start and end times into stored preferences. setUp resets Glide
 * and sets the guide flag before every test, so each launch starts from the same state.
 */
package com.tellevo.nananzui.home;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privonix.baselibrary.util.JsonUtils;
import com.privonix.baselibrary.util.SpUtils;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.TestSupport;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.app.WebActivity;
import com.tellevo.nananzui.http.entity.Adv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvTest {

    /**
     * The test server's base URL, from which the ad image and link URLs are built.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        // Glide outlives a test, and a load whose answer the looper reset dropped would hold every later
        // load of the same image: start each test with a new Glide
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
        base = TestSupport.server().baseUrl();
        // Stored as true before each test, so every launch below runs with the guide flag set.
        SpUtils.put(GuideActivity.GUIDE_KEY, true);
    }

    /** Launches the app from the launcher and lists the screens it starts, last first. */
    private static List<String> launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One idle second lets the splash screen's delayed work run before its starts are read.
        shadowOf(splash.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        List<String> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) != null) {
            started.add(next.getComponent().getClassName());
        }
        return started;
    }

    private static List<String> started(AdvActivity adv) {
        List<String> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(adv).getNextStartedActivity()) != null) {
            // A start with no URL extra reads as the class name followed by "null", which the
            // assertions expect for the home screen.
            started.add(next.getComponent().getClassName() + " " + next.getStringExtra(IntentLauncher.EXTRA_URL));
        }
        return started;
    }

    private void cache(long start, long end) {
        Adv adv = new Adv();
        adv.img = base + "img/ad.png";
        adv.url = base + "topic.php?id=1";
        // Times are in seconds, matching how the tests below compute now.
        adv.starttime = start;
        adv.endtime = end;
        SpUtils.put(AdvActivity.ADV_KEY, JsonUtils.toJson(adv));
    }

    @Test
    public void splashKeepsTheAdAndTheNextLaunchShowsItOverHomeCountingDown() throws Exception {
        // With nothing cached, the first launch starts a single screen, and the ad becomes cached
        // some time later, hence the wait.
        assertEquals(1, launch().size());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdvActivity.getCachedAdv() != null;
            }
        });
        assertEquals(base + "img/ad.png", AdvActivity.getCachedAdv().img);
        List<String> started = launch();
        // launch() lists starts last first, so the ad screen was started after the home screen.
        assertEquals(AdvActivity.class.getName(), started.get(0));
        assertEquals(HomeActivity.class.getName(), started.get(1));

        AdvActivity adv = Robolectric.buildActivity(AdvActivity.class).setup().get();
        TextView skip = adv.findViewById(R.id.adv_jump_tv);
        // The skip text counts down once a second from 3; three more seconds later the screen has
        // finished and started the home screen.
        assertEquals("跳过 3", skip.getText().toString());
        shadowOf(adv.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("跳过 2", skip.getText().toString());
        assertFalse(adv.isFinishing());
        shadowOf(adv.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(adv.isFinishing());
        assertEquals(HomeActivity.class.getName() + " null", started(adv).get(0));

        // Cleared so the app's double-start guard doesn't drop the next screen's starts.
        TestSupport.passTapGuard();
        AdvActivity tapped = Robolectric.buildActivity(AdvActivity.class).setup().get();
        final ImageView image = tapped.findViewById(R.id.adv_img);
        // The image is tapped only after it has loaded.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        image.performClick();
        assertTrue(tapped.isFinishing());
        started = started(tapped);
        // A tap opens the ad's link first and then the home screen.
        assertEquals(WebActivity.class.getName() + " " + base + "topic.php?id=1", started.get(0));
        assertEquals(HomeActivity.class.getName() + " null", started.get(1));
    }

    @Test
    public void adOutsideItsTimesIsNotShownAndSkipGoesHomeAtOnce() {
        long now = System.currentTimeMillis() / 1000;
        // An ad that ended a second ago and one that starts in a minute are both left out of the
        // launch.
        cache(now - 86400, now - 1);
        assertFalse(launch().contains(AdvActivity.class.getName()));
        cache(now + 60, now + 86400);
        assertFalse(launch().contains(AdvActivity.class.getName()));

        cache(now - 60, now + 86400);
        TestSupport.passTapGuard();
        AdvActivity adv = Robolectric.buildActivity(AdvActivity.class).setup().get();
        // Skip finishes the screen at once; the four idle seconds that follow show the countdown
        // starts nothing more, since exactly one home start is listed.
        adv.findViewById(R.id.adv_jump_tv).performClick();
        assertTrue(adv.isFinishing());
        shadowOf(adv.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList(HomeActivity.class.getName() + " null"), started(adv));
    }
}
