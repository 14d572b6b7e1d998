/*
 * Starts the app's own screens and outside apps through Intents. Each open method builds an
 * explicit Intent, puts its argument under one of the shared EXTRA keys below, and starts it; the
 * receiving activities read the value back with the same key. requireLogin and
 * requireLoginAndPhone check UserSession and, when a condition fails, start the login or
 * profile-completion screen and return true so the caller can stop. showMapNavigation finds which
 * of four map apps are installed, then shows a toast, launches the only one, or offers a bottom
 * menu whose choice is passed to launchMapApp by mapId.
 */
package com.tellevo.nananzui.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.zxing.activity.CaptureActivity;
import com.privonix.baselibrary.util.AppUtils;
import com.privonix.baselibrary.util.ToastHelper;
import com.tellevo.nananzui.business.BusinessDetailActivity;
import com.tellevo.nananzui.business.BusinessSpecialActivity;
import com.tellevo.nananzui.circle.CircleActivity;
import com.tellevo.nananzui.circle.CirclePostsDetailActivity;
import com.tellevo.nananzui.home.HomeActivity;
import com.tellevo.nananzui.http.entity.Business;
import com.tellevo.nananzui.http.entity.Circle;
import com.tellevo.nananzui.http.entity.HomeData;
import com.tellevo.nananzui.special.SpecialActivity;
import com.tellevo.nananzui.user.login.UserLoginActivity;
import com.tellevo.nananzui.user.login.UserLoginComplementActivity;
import com.tellevo.nananzui.view.bottommenu.BottomMenuDialog;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class IntentLauncher {
    /**
     * Shared keys between this launcher and the target activities; a receiving screen must read
     * with the same constant, and EXTRA_ITEM holds different types depending on the screen (an int
     * position, a Circle, a Special or a Business).
     */
    public static final String EXTRA_ITEM = "extra_item";
    public static final String EXTRA_ITEMS = "extra_items";
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_LAT = "extra_lan";
    public static final String EXTRA_LON = "extra_lon";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_URL = "extra_url";
    public static final int REQUEST_CODE_SCAN = 100;

    public static void openHome(Context context, int position) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(EXTRA_ITEM, position);
        context.startActivity(intent);
    }

    public static void openCircle(Context context, Circle circle) {
        Intent intent = new Intent(context, CircleActivity.class);
        intent.putExtra(EXTRA_ITEM, circle);
        context.startActivity(intent);
    }

    public static void openCirclePostsDetail(Context context, String id) {
        Intent intent = new Intent(context, CirclePostsDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        context.startActivity(intent);
    }

    public static void openSpecial(Context context, HomeData.Special special) {
        Intent intent = new Intent(context, SpecialActivity.class);
        intent.putExtra(EXTRA_ITEM, special);
        context.startActivity(intent);
    }

    public static void openBusinessSpecial(Context context, String id) {
        Intent intent = new Intent(context, BusinessSpecialActivity.class);
        intent.putExtra(EXTRA_ID, id);
        context.startActivity(intent);
    }

    public static void openBusinessDetail(Context context, Business business) {
        // Passes null coordinates, so BusinessDetailActivity receives null for both EXTRA_LAT and
        // EXTRA_LON and has to handle their absence.
        openBusinessDetailWithLocation(context, business, null, null);
    }

    public static void openBusinessDetailWithLocation(Context context, Business business, String lat, String lon) {
        Intent intent = new Intent(context, BusinessDetailActivity.class);
        intent.putExtra(EXTRA_ITEM, business);
        intent.putExtra(EXTRA_LAT, lat);
        intent.putExtra(EXTRA_LON, lon);
        context.startActivity(intent);
    }

    /**
     * Returns true only when no user is logged in, after already starting the login screen;
     * callers are expected to abandon their action when it returns true.
     */
    public static boolean requireLogin(Context context) {
        boolean requireLogin = false;
        if (!UserSession.getInstance().isLoggedIn()) {
            context.startActivity(new Intent(context, UserLoginActivity.class));
            requireLogin = true;
        }
        return requireLogin;
    }

    public static boolean requireLoginAndPhone(Context context) {
        boolean requireLoginAndPhone = false;
        if (!UserSession.getInstance().isLoggedIn()) {
            context.startActivity(new Intent(context, UserLoginActivity.class));
            requireLoginAndPhone = true;
        } else if (!UserSession.getInstance().getUser().isHavePhone()){
            context.startActivity(new Intent(context, UserLoginComplementActivity.class));
            requireLoginAndPhone = true;
        }
        return requireLoginAndPhone;
    }

    public static void openWeb(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    public static void scanQrCode(Fragment fragment) {
        // The scan result returns to this fragment's onActivityResult with request code
        // REQUEST_CODE_SCAN (100), not to the hosting activity's own request.
        Intent intent = new Intent(fragment.getContext(), CaptureActivity.class);
        fragment.startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    public static void dialPhone(Context context, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        // NEW_TASK lets this start from a non-activity context.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showMapNavigation(Context context, String lat, String lon, String name) {
        // Array index equals mapId, which is also the case number in launchMapApp; installed is
        // checked once here, when the method is called.
        MapApp[] mapApps = {new MapApp(0, AppUtils.isInstalled(context, "com.baidu.BaiduMap"), "com.baidu.BaiduMap", "百度地图")
                , new MapApp(1, AppUtils.isInstalled(context, "com.autonavi.minimap"), "com.autonavi.minimap", "高德地图")
                , new MapApp(2, AppUtils.isInstalled(context, "com.tencent.map"), "com.tencent.map", "腾讯地图")
                , new MapApp(3, AppUtils.isInstalled(context, "com.google.android.apps.maps"), "com.google.android.apps.maps", "谷歌地图")};

        int singleMapId = -1;
        boolean singleMap = true;
        int count = 0;
        // After the loop count is the number of installed apps and singleMapId the index of the
        // last one found; singleMap turns false once a second app is seen, so it only matters when
        // count is exactly 1.
        for (int i = 0; i < mapApps.length; i++) {
            if (mapApps[i].installed) {
                count++;
                singleMapId = i;
            }

            if (count > 1) {
                singleMap = false;
            }
        }

        if (count == 0) {
            ToastHelper.showShort("您未安装地图应用");
        } else if (singleMap) {
            launchMapApp(context, singleMapId, lat, lon, name);
        } else {
            final BottomMenuDialog menuDialog = new BottomMenuDialog();
            List<String> labels = new ArrayList<>();
            // selected keeps the installed apps in the same order as labels, so a menu position
            // maps back to the right app. Example: with indices 1 and 3 installed, labels has two
            // entries and tapping position 1 launches selected.get(1).mapId, which is 3.
            final List<MapApp> selected = new ArrayList<>();
            for (int i = 0; i < mapApps.length; i++) {
                if (mapApps[i].installed) {
                    labels.add(mapApps[i].label);
                    selected.add(mapApps[i]);
                }
            }
            menuDialog.setItems(labels, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    menuDialog.dismiss();
                    launchMapApp(context, selected.get(which).mapId, lat, lon, name);
                }
            });
            // Assumes the context is a FragmentActivity, since the dialog needs its fragment
            // manager.
            menuDialog.show(((FragmentActivity) context).getFragmentManager(), "MapNavigateDialog");
        }
    }

    public static void launchMapApp(Context context, int mapId, String lat, String lon, String name) {
        // An id outside 0 to 3 matches no case, and nothing is launched.
        switch (mapId) {
            case 0:
                try {
                    // The intent-URI string is parsed into an Intent with its scheme and package;
                    // if parsing throws, the trace is printed and nothing starts.
                    Intent baiduIntent = Intent.getIntent("intent://map/direction?destination=latlng:"
                            + lat + "," + lon + "|name:" + name +
                            "&region=武汉&src=南岸嘴#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    context.startActivity(baiduIntent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                Intent amapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("androidamap://route?sourceApplication=南岸嘴&dlat=%s&dlon=%s&dname=%s&dev=0&m=0&t=1", lat, lon, name)));
                amapIntent.setPackage("com.autonavi.minimap");
                context.startActivity(amapIntent);
                break;
            case 2:
                Intent tencentIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("qqmap://map/routeplan?type=drive&to=%s&tocoord=%s,%s", name, lat, lon)));
                tencentIntent.setPackage("com.tencent.map");
                context.startActivity(tencentIntent);
                break;
            case 3:
                // Only the coordinates are used in this case; name is not passed on.
                Uri uri = Uri.parse("google.navigation:q=" + lat + "," + lon);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
                mapIntent.setPackage("com.google.android.apps.maps");
                context.startActivity(mapIntent);
                break;
        }
    }


    /**
     * One map-app candidate: mapId selects the launchMapApp case, label is the text shown in the
     * choice menu.
     */
    public static class MapApp {
        public int mapId;
        public boolean installed;
        public String packageName;
        public String label;

        public MapApp(int mapId, boolean installed, String packageName, String label) {
            this.mapId = mapId;
            this.installed = installed;
            this.packageName = packageName;
            this.label = label;
        }
    }
}
