/*
 * Static helpers for resource lookups, view lookups, visibility, dp/px conversion and screen
 * metrics. Every context-based call resolves through AppContext's application context. The
 * getColor(int) and getDrawable calls use the theme-less resource methods.
 */
package com.privonix.baselibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.privonix.baselibrary.AppContext;

/**
 * 普通的一些工具类
 * 包括获取res值、获取view、一些计算、隐藏显示等
 */
public class ViewFinder {

    private static Context getContext() {
        return AppContext.getContext();
    }

    private static Resources getResources() {
        return getContext().getResources();
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    /**
     * The theme-aware overload exists only from API 23. getColor(int) uses the older call with no
     * theme.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static int getColor(int id, Resources.Theme theme) {
        return getResources().getColor(id, theme);
    }

    public static int parseColor(String colorString) {
        return Color.parseColor(colorString);
    }

    public static Drawable getDrawable(int id) {
        // Uses the theme-less call, so theme attributes inside the drawable are not resolved.
        return getResources().getDrawable(id);
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    /**
     * 获得activity中的view
     */
    @SuppressWarnings("unchecked")
    public static <E extends View> E findView(Activity pActivity, int pId) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // result is assigned. An id that is not found gives null.
        return (E) pActivity.findViewById(pId);
    }

    /**
     * 获得view中的子view
     */
    @SuppressWarnings("unchecked")
    public static <E extends View> E findView(View pView, int pId) {
        return (E) pView.findViewById(pId);
    }

    /**
     * 控制view的显示和隐藏
     */
    public static void setVisible(View view, boolean visible) {
        // false maps to GONE rather than INVISIBLE, so the view gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * dp=>px
     */
    public static int dp2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 and truncating rounds positive results to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) ((dpValue * scale) + 0.5f);
    }

    /**
     * px=>dp
     */
    public static int px2dp(float pxValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Same rounding in reverse. For example, 100px at density 3 gives 33.33 + 0.5, which
        // truncates to 33.
        return (int) ((pxValue / scale) + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics() {
        // A fresh object is filled on every call, so callers may keep or change the result.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 获取屏幕以像素为单位的宽
     */
    public static int getScreenWidth() {
        // Calls getDisplayMetrics each time, so the value follows the display at the moment of the
        // call.
        return getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕以像素为单位的高
     */
    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * 获取控件在屏幕上的位置
     */
    public static int[] getLocationOnScreen(View view) {
        // Filled as x at index 0 and y at index 1, in screen pixels.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }
}
