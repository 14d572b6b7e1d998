package com.tellevo.nananzui;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privonix.baselibrary.util.DoubleClickChecker;
import com.tellevo.nananzui.app.UserSession;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.http.entity.User;
import com.tellevo.nananzui.server.ApiServer;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Subscriber;
import rx.observers.Subscribers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * One server stand-in per Robolectric sandbox (each graphics mode has its own statics), waiting for its answers,
 * signing in and out, and the screens' tap guard.
 */
public final class TestSupport {

    public interface Request {
        void send(Subscriber subscriber);
    }

    private static ApiServer server;

    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start();
        }
        // ApiClient reads the URL again on refresh() and reset(): point it at this sandbox's server
        System.setProperty("nananzui.api.url", server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    /** The texts of the shown text views under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Waits until the screen shows the text. */
    public static void waitForText(View screen, String text) throws Exception {
        waitFor(() -> texts(screen).contains(text));
    }

    /** The answer of one request through ApiClient: its value, or the Throwable it failed with. */
    public static Object await(Request request) throws Exception {
        Object[] out = new Object[1];
        request.send(Subscribers.create(t -> out[0] = t == null ? "" : t, e -> out[0] = e));
        waitFor(() -> out[0] != null);
        return out[0];
    }

    /** Keeps the user signed in as the login screen does. */
    private static User signIn(Object user) {
        UserSession.saveUser((User) user, true);
        ApiClient.getInstance().refresh();
        return (User) user;
    }

    /** Signs in through the API with an account of the server's data (password 123456). */
    public static User login(String phone) throws Exception {
        server();
        return signIn(await(s -> ApiClient.getInstance().login(s, phone, "123456")));
    }

    /** Registers a new account (the code from the SMS stand-in) and signs in with it. */
    public static User register(String phone, String name, String password) throws Exception {
        server();
        await(s -> ApiClient.getInstance().sendVerifyCode(s, phone, "register"));
        String code = server().lastSmsCode(phone);
        return signIn(await(s -> ApiClient.getInstance().register(s, phone, name, password, code)));
    }

    /** Signs out and points ApiClient at this sandbox's server again. */
    public static void signOut() {
        UserSession.clearUser();
        System.setProperty("nananzui.api.url", server().baseUrl());
        ApiClient.getInstance().reset();
    }

    /** Passes the screens' double-tap guard (its last tap may be on an earlier test's clock). */
    public static void passTapGuard() {
        ReflectionHelpers.setStaticField(DoubleClickChecker.class, "lastClickTime", -10000L);
    }
}
