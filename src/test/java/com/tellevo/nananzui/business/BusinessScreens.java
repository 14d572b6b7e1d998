package com.tellevo.nananzui.business;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.privonix.baselibrary.util.DoubleClickChecker;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.TestSupport;
import com.tellevo.nananzui.app.UserSession;
import com.tellevo.nananzui.home.HomeActivity;
import com.tellevo.nananzui.home.fragments.BusinessFragment;
import com.tellevo.nananzui.home.fragments.adapter.BusinessAdapter;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.user.login.UserLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Steps the business tests share: the business tab of Home, a signed-in user, the names a list shows. */
public final class BusinessScreens {

    public static void grant(String... permissions) {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Home with the business tab tapped, location allowed at lat,lon. */
    public static BusinessFragment businessTab(String latLon) {
        TestSupport.server();
        System.setProperty("nananzui.location", latLon);
        grant(Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_business_rb).performClick();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof BusinessFragment) {
                return (BusinessFragment) f;
            }
        }
        throw new AssertionError("no business tab");
    }

    public static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        if (list.getAdapter() != null) {
            BusinessAdapter adapter = (BusinessAdapter) ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                names.add(adapter.getItem(i).business_name);
            }
        }
        return names;
    }

    /** The names once they differ from before (answers come on other threads). */
    public static List<String> namesAfter(RecyclerView list, List<String> before) throws Exception {
        TestSupport.waitFor(() -> !names(list).equals(before));
        shadowOf(Looper.getMainLooper()).idle();
        return names(list);
    }

    /** Passes the screens' double-tap guard (its last tap may be on an earlier test's clock). */
    public static void later() {
        DoubleClickChecker.isFastDoubleClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** Signs in through the login screen. */
    public static void signIn(String phone, String password) throws Exception {
        TestSupport.server();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_phone_edt)).setText(phone);
        ((TextView) login.findViewById(R.id.login_pwd_edt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        TestSupport.waitFor(() -> UserSession.getInstance().isLoggedIn());
    }

    public static void signOut() {
        UserSession.clearUser();
        System.clearProperty("nananzui.location");
        System.setProperty("nananzui.api.url", TestSupport.server().baseUrl());
        ApiClient.getInstance().reset();
    }
}
