/*
 * Base activity that puts each subclass layout inside a shared container holding a network state
 * view, and offers loading, error and tip dialogs plus state switching. onCreate passes
 * getLayoutId to the overridden setContentView, registers the activity in ActivityStack, creates
 * the handler and loading dialog, then calls initViews. onDestroy undoes the registration and
 * drops pending handler work. The error, empty and no-network states make this activity the
 * refresh listener, so a refresh tap reaches onRefresh and then loadData, which subclasses
 * override. Swipe-back hooks in onCreate, onPostCreate and onDestroy run only while
 * swipeBackEnabled is true.
 */
package com.privonix.baselibrary.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.privonix.baselibrary.R;
import com.privonix.baselibrary.ui.widget.NetworkStateView;
import com.privonix.baselibrary.util.ActivityStack;
import com.privonix.baselibrary.util.DialogHelper;
import com.privonix.baselibrary.util.DoubleClickChecker;
import com.privonix.baselibrary.util.LoadingDialog;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有的Activity基类，若有公共操作，放在此类中解决。
 */
public abstract class BaseActivity extends AppCompatActivity
        implements NetworkStateView.OnRefreshListener {

    private static final int FLAG_DEFAULT = 1;

    /**
     * handler队列
     */
    protected Handler handler;

    /**
     * 状态view
     */
    private NetworkStateView stateView;

    /**
     * loading dialog
     */
    private LoadingDialog loadingDialog;

    private static DialogHelper sharedDialog;

    /**
     * Read in onCreate after initViews, and again in onPostCreate and onDestroy. A subclass may
     * change it in a field initializer or in initViews. Changing it later makes the three
     * swipe-back calls disagree.
     */
    protected boolean swipeBackEnabled = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through the override below, which also assigns stateView. Every show*View method
        // needs that, so none may run before this line.
        setContentView(getLayoutId());
        // Paired with removeActivity in onDestroy.
        ActivityStack.addActivity(this);

        // Created before initViews so subclasses can post from there. onDestroy clears everything
        // queued on it.
        handler = new Handler();

        // The dialog must exist before initViews, because subclasses may call the show*Dialog
        // methods there.
        initLoadingDialog();
        initViews(savedInstanceState);

        // 设置滑动返回
        if (swipeBackEnabled) {
            SwipeBackHelper.onCreate(this);
        }
    }

    /**
     * 获得页面view的layout
     */
    protected abstract int getLayoutId();

    /**
     * 加载页面内容，基类中所有的setContentView都把内容加到base layout里面了
     */
    @Override
    @SuppressLint("InflateParams")
    public void setContentView(@LayoutRes int layoutResID) {
        View container = getLayoutInflater().inflate(R.layout.activity_base, null);
        super.setContentView(container);
        // Applied only when the version equals API 19 exactly; every other version keeps the
        // layout's own setting.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            container.setFitsSystemWindows(true);
        }
        // Must follow super.setContentView, because addChildLayout looks its ids up in the window
        // content that was just set.
        addChildLayout(layoutResID);
    }

    /**
     * 添加子类的view到展示区域。该方法也可能被子类的setContentView所调用。
     */
    protected void addChildLayout(int layoutResID) {
        // stateView is assigned only here, so an override of addChildLayout has to call super or
        // the show*View methods will dereference null.
        stateView = findViewById(R.id.nsv_state_view);
        FrameLayout container = findViewById(R.id.fl_activity_child_container);
        // Inflated with no parent, so the child's root layout_ attributes are dropped.
        // FrameLayout.addView then gives it default match_parent params.
        View child = LayoutInflater.from(this).inflate(layoutResID, null);
        container.addView(child);
    }

    /**
     * 加载控件数据操作
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * 初始化Loading对话框
     */
    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(this, R.style.dialog_transparent_style);
    }

    /**
     * 如果网络错误，重新请求数据
     */
    protected void reloadData() {
        // Switches to the loading state first, then runs the same path a refresh tap takes:
        // onRefresh, then loadData.
        showLoadingView();
        onRefresh();
    }

    public void showLoadingView() {
        stateView.showLoading();
    }

    public void showContentView() {
        stateView.showContent();
    }

    public void showErrorView() {
        stateView.showError();
        // Only the error, empty and no-network states install the listener. showLoadingView and
        // showContentView leave it as it was.
        stateView.setOnRefreshListener(this);
    }

    public void showEmptyView() {
        stateView.showEmpty();
        stateView.setOnRefreshListener(this);
    }

    public void showNoNetworkView() {
        stateView.showNoNetwork();
        stateView.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * 子类重写，加载数据。
     */
    public void loadData() {

    }

    /**
     * 隐藏Loading界面
     */
    public void dismissLoadingDialog() {
        loadingDialog.dismissLoading();
    }

    /**
     * 显示Loading对话框
     */
    public void showLoadingDialog(String loadingStr) {
        loadingDialog.showLoading(loadingStr);
    }

    /**
     * 显示Loading对话框
     */
    public void showLoadingDialogDelayed(String loadingStr, long delayMillis) {
        loadingDialog.showLoading(loadingStr, delayMillis);
    }

    /**
     * 显示错误对话框
     */
    public void showErrorDialog(String errorStr) {
        loadingDialog.showError(errorStr);
    }

    /**
     * 显示错误对话框
     */
    public void showErrorDialogDelayed(String errorStr, long delayMillis) {
        loadingDialog.showError(errorStr, delayMillis);
    }

    /**
     * 显示提示对话框信息
     */
    public void showTipDialog(String tipStr) {
        loadingDialog.showTip(tipStr);
    }

    /**
     * 关闭Loading对话框
     */
    public void cancelLoadingDialog() {
        loadingDialog.cancelLoading();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // If DoubleClickChecker reports a fast repeat, the launch is dropped silently and no
        // result will arrive for requestCode.
        if (!DoubleClickChecker.isFastDoubleClick()) {
            super.startActivityForResult(intent, requestCode);
        }
    }

    public void startActivityNoResult(Intent intent) {
        // Skips the double-click check by calling super directly. A requestCode of -1 tells
        // Activity that no result is expected.
        super.startActivityForResult(intent, -1);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (swipeBackEnabled) {
            SwipeBackHelper.onPostCreate(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 加入统计功能
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics session that onResume opened, so the two calls stay paired.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.removeActivity(this);
        // A null token removes every pending callback and message, so none of them runs against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);

        if (swipeBackEnabled) {
            SwipeBackHelper.onDestroy(this);
        }
    }
}
