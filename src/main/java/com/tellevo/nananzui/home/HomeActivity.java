/*
 * Hosts the four main tabs as fragments in a ViewPager, with a RadioGroup whose checked button
 * chooses the page through onCheckedChanged. A new intent can pick a tab by child index, and this
 * goes through the same RadioGroup path. After creation it asks LocationPermissionHelper for
 * coarse location and forwards permission results back to it. Activity results go to ShareHelper.
 * The back key must be pressed twice within two seconds to exit the whole app.
 */
package com.tellevo.nananzui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.privonix.baselibrary.base.BaseActivity;
import com.privonix.baselibrary.util.ActivityStack;
import com.privonix.baselibrary.util.ToastHelper;
import com.privonix.baselibrary.util.ViewFinder;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.app.ShareHelper;
import com.tellevo.nananzui.home.fragments.BusinessFragment;
import com.tellevo.nananzui.home.fragments.CardFragment;
import com.tellevo.nananzui.home.fragments.HomePageFragment;
import com.tellevo.nananzui.home.fragments.UserFragment;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Activity
 */
@RuntimePermissions
public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private ViewPager viewPager;
    private HomeAdapter pagerAdapter;
    private RadioGroup tabGroup;

    // 分别是“首页”、“业务”、“卡包”、“我的”四个Fragment
    private HomePageFragment homePageFragment;
    private BusinessFragment businessFragment;
    private CardFragment cardFragment;
    private UserFragment userFragment;

    // 上次按下返回键的时间戳
    private long lastBackPressTime;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        swipeBackEnabled = false;
        viewPager = ViewFinder.findView(this, R.id.home_view_pager);
        tabGroup = ViewFinder.findView(this, R.id.home_tab_rg);

        // The first button is checked before the listener is attached, so this initial check does
        // not call setCurrentItem. The pager starts on page 0 in any case.
        tabGroup.check(R.id.home_homepage_rb);  // 初始状态，“首页”选中状态
        tabGroup.setOnCheckedChangeListener(this);

        homePageFragment = HomePageFragment.newInstance();
        businessFragment = BusinessFragment.newInstance();
        cardFragment = CardFragment.newInstance();
        userFragment = UserFragment.newInstance();
        // List order must match the ids mapped in onCheckedChanged: indices 0 to 3 are home,
        // business, card and user.
        List<Fragment> list = new ArrayList<>();
        list.add(homePageFragment);
        list.add(businessFragment);
        list.add(cardFragment);
        list.add(userFragment);

        pagerAdapter = new HomeAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 with four pages keeps every fragment alive once created, so switching tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Defaults to 0, the first tab. The value is used as a child index of tabGroup, so it must
        // name an existing child whose position matches the page index.
        int item = intent.getIntExtra(IntentLauncher.EXTRA_ITEM, 0);
        // 设置对应的RB选中状态（和下面的onCheckedChanged连动，自动切换ViewPager）
        tabGroup.check(tabGroup.getChildAt(item).getId());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Location is requested after creation finishes. When the permission is already held,
        // onLocationPermissionGranted runs straight away with no dialog.
        super.onPostCreate(savedInstanceState);
        // 定位权限
        LocationPermissionHelper.requestLocationPermission(this);
    }

    /**
     * Called by LocationPermissionHelper both when the permission is already held and when the
     * request is granted.
     */
    @NeedsPermission("android.permission.ACCESS_COARSE_LOCATION")
    public void onLocationPermissionGranted() {
        // 定位逻辑暂时没有
    }

    /**
     * Package-private and called by LocationPermissionHelper, only when the request is refused and
     * the system would no longer show a rationale.
     */
    @OnPermissionDenied("android.permission.ACCESS_COARSE_LOCATION")
    void onLocationPermissionDenied() {
        ToastHelper.showShort("建议您到设置中开启定位");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Ids not listed fall to default and leave the page unchanged.
        switch (checkedId) {
            case R.id.home_homepage_rb:
                viewPager.setCurrentItem(0);
                break;

            case R.id.home_business_rb:
                viewPager.setCurrentItem(1);
                break;

            case R.id.home_card_rb:
                viewPager.setCurrentItem(2);
                break;

            case R.id.home_me_rb:
                viewPager.setCurrentItem(3);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is passed on to ShareHelper.
        ShareHelper.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded so LocationPermissionHelper can match its own request code and
        // react.
        LocationPermissionHelper.handleLocationPermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * 处理返回键的点击事件
     */
    private void handleBackPress() {
        // lastBackPressTime starts at 0, so the first press always shows the toast. For example,
        // presses at t and t+1500 ms exit the app. Presses at t and t+2500 ms show the toast
        // twice, and the second press starts a new two-second window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastHelper.showShort("再按一次退出");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            ActivityStack.exitApp();
        }
    }

}
