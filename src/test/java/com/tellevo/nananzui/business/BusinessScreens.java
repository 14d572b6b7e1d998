/*
 * Shared steps for the business tests. businessTab starts the test server, sets the location
 * property and grants coarse location. It then builds Home, taps its business tab and returns the
 * BusinessFragment. names reads business names from the list's inner adapter, and namesAfter polls
 * until they change. signOut undoes the location property and the session, and each test class
 * here calls it in tearDown.
 */
package com.tellevo.nananzui.business;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.TestSupport;
import com.tellevo.nananzui.home.HomeActivity;
import com.tellevo.nananzui.home.fragments.BusinessFragment;
import com.tellevo.nananzui.home.fragments.adapter.BusinessAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Steps the business tests share: the business tab of Home, the names a list shows. */
public final class BusinessScreens {

    public static void grant(String... permissions) {
        // Grants on the Robolectric application, so activities built afterwards find the
        // permission granted.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Home with the business tab tapped, location allowed at lat,lon. */
    public static BusinessFragment businessTab(String latLon) {
        TestSupport.server();
        // Server, location and permission are all in place before Home is built and set up.
        System.setProperty("nananzui.location", latLon);
        grant(Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_business_rb).performClick();
        // Searches Home's fragments after the tap and fails with an AssertionError if no
        // BusinessFragment is among them.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof BusinessFragment) {
                return (BusinessFragment) f;
            }
        }
        throw new AssertionError("no business tab");
    }

    public static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Empty while the adapter is not yet set, which lets namesAfter(list, emptyList) wait for
        // the first answer.
        if (list.getAdapter() != null) {
            // Reads the inner adapter, so rows the LRecyclerViewAdapter wrapper adds are not
            // counted as businesses.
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
        // After the change, idling the main looper lets posted view updates run before callers tap
        // a child.
        shadowOf(Looper.getMainLooper()).idle();
        return names(list);
    }

    public static void signOut() {
        System.clearProperty("nananzui.location");
        TestSupport.signOut();
    }
}
