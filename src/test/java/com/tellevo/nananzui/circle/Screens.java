package com.tellevo.nananzui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.tellevo.nananzui.TestSupport;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.http.entity.Posts;
import com.tellevo.nananzui.http.entity.User;

import org.junit.After;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.tellevo.nananzui.TestSupport.await;
import static org.robolectric.Shadows.shadowOf;

/** Base of the circle, post and list tests: helpers, and the signed-in user signed out after each test. */
public abstract class Screens {

    private static int next = (int) (System.nanoTime() % 100000);

    @After
    public void signOut() {
        TestSupport.signOut();
    }

    public static ApiClient api() {
        return ApiClient.getInstance();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        TestSupport.waitFor(condition);
    }

    /** Registers a user with a fresh phone number and signs in as the login screen does. */
    public static User signInNewUser() throws Exception {
        String phone = "139" + String.format("%08d", next++ * 7 % 100000000);
        return TestSupport.register(phone, "用户" + phone, "pw1234");
    }

    /** A post of the signed-in user in circle 3 (so no one else gets a notice), with a picture or none: its id. */
    public static String newPost(String text, boolean picture) throws Exception {
        String[] ids = !picture ? null : (String[]) await(s -> api().uploadImageList(s,
                "[{\"url\":\"" + TestSupport.server().baseUrl() + "img/p.png\",\"width\":640,\"height\":480}]"));
        await(s -> api().createPost(s, "3", text, ids));
        for (Posts posts : (List<Posts>) await(s -> api().getUserPosts(s, 1))) {
            if (posts.content.equals(text)) {
                return posts.id;
            }
        }
        throw new AssertionError(text);
    }

    /** Starts a screen in touch mode, earlier starts and the app's double-start guard cleared; a second passes. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        TestSupport.server();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        TestSupport.passTapGuard();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        pause();
        return activity;
    }

    public static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** Hands the result of a screen started for a result back to the screen that started it. */
    public static void returnTo(Activity from, ShadowActivity.IntentForResult started, Activity screen) {
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    public static Intent assertStarted(Class<?> type, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static List<String> shown(Activity activity) {
        return TestSupport.texts(activity.getWindow().getDecorView());
    }

    /** The rows of a list's own adapter (-1 before it has one). */
    public static int rows(RecyclerView list) {
        return list.getAdapter() == null ? -1 : ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** Taps the row at the position of the list's adapter. */
    public static void tapRow(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
