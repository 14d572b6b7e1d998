/*
 * Keeps the signed-in user as a process-wide singleton backed by stored preferences. The instance
 * loads the saved user as JSON when the class is first used; saveUser and clearUser update memory
 * and storage together, and isLoggedIn is simply whether a user is held. logout also resets the
 * API client and posts a user-update event.
 */
package com.tellevo.nananzui.app;

import android.text.TextUtils;

import com.privonix.baselibrary.util.JsonUtils;
import com.privonix.baselibrary.util.SpUtils;
import com.orhanobut.logger.Logger;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.http.entity.User;

import org.greenrobot.eventbus.EventBus;

public class UserSession {
    private static final String KEY_USER_DATA = "key_user_data";
    /**
     * Created eagerly, so the stored user is loaded as soon as the class is first accessed.
     */
    private static UserSession INSTANCE = new UserSession();
    private User user;

    private UserSession() {
        loadUser();
    }

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public static void setUser(User user) {
        // Saves without the avatar rewrite that saveUser applies to server responses.
        saveUser(user, false);
    }

    public static void saveUser(User user, boolean isApi) {
        INSTANCE.user = user;
        // For users from the API, any earlier hash parameter is cut off and the current time
        // appended, so the avatar URL changes on each save. Example: a headpic ending in "&hash=5"
        // ends up with "&hash=" plus the current milliseconds instead.
        if (isApi && !TextUtils.isEmpty(INSTANCE.user.headpic)) {
            int index = INSTANCE.user.headpic.indexOf("&hash=");
            if (index != -1) {
                INSTANCE.user.headpic = INSTANCE.user.headpic.substring(0, index);
            }
            INSTANCE.user.headpic += "&hash=" + System.currentTimeMillis();
            Logger.d("headpic:" + INSTANCE.user.headpic);
        }
        // The in-memory user and the stored JSON stay in step; the rewritten headpic is what gets
        // stored.
        String json = JsonUtils.toJson(user);
        SpUtils.put(KEY_USER_DATA, json);
    }

    public static void clearUser() {
        INSTANCE.user = null;
        SpUtils.remove(KEY_USER_DATA);
    }

    public void loadUser(){
        String json = SpUtils.getString(KEY_USER_DATA, "");
        // Whatever the parser returns becomes user, so isLoggedIn depends on whether a stored user
        // could be parsed.
        user = JsonUtils.fromJson(json, User.class);
        Logger.d("mUser:" +user);
    }

    public User getUser() {
        return user;
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    public static void logout() {
        // Clears the session first, then resets the client and posts UserUpdateEvent so
        // subscribers refresh for the logged-out state.
        clearUser();
        ApiClient.getInstance().reset();
        EventBus.getDefault().post(new UserEvents.UserUpdateEvent());
    }
}
