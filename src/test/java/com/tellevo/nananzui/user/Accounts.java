package com.tellevo.nananzui.user;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevo.nananzui.TestSupport;
import com.tellevo.nananzui.app.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps the account tests share: fresh accounts, typing, tapping and following the screens the app opens. */
@RunWith(RobolectricTestRunner.class)
public abstract class Accounts {

    private static final AtomicInteger PHONES = new AtomicInteger();

    /** A phone number no other test uses. */
    public static String newPhone() {
        return String.format("1364%07d", PHONES.incrementAndGet());
    }

    /** Starts the server and forgets the last tap time a former test (with its own clock) left behind. */
    @Before
    public void start() {
        TestSupport.server();
        TestSupport.passTapGuard();
    }

    @After
    public void end() {
        System.clearProperty("nananzui.auth.account");
        TestSupport.signOut();
    }

    /** Registers a new account through the app's ApiClient (code from the SMS stand-in) and keeps it logged in. */
    public static void registerAndLogin(String phone, String password) throws Exception {
        TestSupport.register(phone, "", password);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps a view as a user would, a moment after the last tap. */
    public static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started last, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult started = started(from);
        assertNotNull("no screen started", started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** The next screen started (permission requests left out), or null. */
    public static ShadowActivity.IntentForResult started(Activity activity) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
            next = shadowOf(activity).getNextStartedActivityForResult();
        }
        return next;
    }

    /** The started screen answers a while later. */
    public static void answer(Activity activity, Intent request, int code, Intent data) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(activity).receiveResult(request, code, data);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        TestSupport.waitFor(condition);
    }

    public static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the code button counts down, that is until the server sent the code. */
    public static void waitForCountdown(Activity activity, int id) throws Exception {
        TextView button = activity.findViewById(id);
        waitFor(() -> button.getText().toString().matches("\\d+s"));
    }

    public static void waitForLogin() throws Exception {
        waitFor(() -> UserSession.getInstance().isLoggedIn());
    }

    /** The address the image view was last asked to show (the image loader keeps its request in the tag). */
    public static Object shown(ImageView view) throws Exception {
        Object request = view.getTag();
        if (request == null) {
            return null;
        }
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }
}
