/*
 * Base fragment that wraps the subclass layout in fragment_base with a network state view, and
 * offers the same dialog and state-switching helpers as BaseActivity. onCreateView inflates the
 * base layout, inserts the child layout, creates the loading dialog and handler, then calls
 * initData with the root view. setUserVisibleHint updates the visible flag and calls onVisible or
 * onInvisible. onDestroy clears pending handler work. startActivity is filtered through
 * DoubleClickChecker.
 */
package com.privonix.baselibrary.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.privonix.baselibrary.R;
import com.privonix.baselibrary.ui.widget.NetworkStateView;
import com.privonix.baselibrary.util.DoubleClickChecker;
import com.privonix.baselibrary.util.LoadingDialog;

/**
 * 所有的Fragment的基类，若有公共操作，放在这个类中处理
 */
public abstract class BaseFragment extends Fragment
        implements NetworkStateView.OnRefreshListener {

    /**
     * Mirrors the last user-visible hint. It stays false until setUserVisibleHint is first called.
     */
    protected boolean visible;
    private View rootView;
    private LoadingDialog loadingDialog;
    private NetworkStateView stateView;

    protected Handler handler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 加载fragment基本layout
        rootView = inflater.inflate(R.layout.fragment_base, container, false);
        // With attachToRoot false the root normally has no parent; it is detached only if one is
        // found.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Done before initData so that stateView and the child layout exist when a subclass calls
        // show*View from initData.
        initStateView(inflater);
        initLoadingDialog();

        // A new Handler is made on every onCreateView and replaces the previous one. onDestroy
        // clears only the current one.
        handler = new Handler();
        initData(savedInstanceState, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected abstract void initData(Bundle savedInstanceState, View rootView);

    private void initStateView(LayoutInflater inflater) {
        stateView = rootView.findViewById(R.id.nsv_state_view);
        FrameLayout container = rootView.findViewById(R.id.fl_fragment_child_container);
        // Inflated without a parent, so the child's root layout_ attributes are ignored.
        // FrameLayout gives it match_parent by default.
        View child = inflater.inflate(getLayoutId(), null);
        container.addView(child);
    }

    /**
     * 返回此Fragment展示的View的layout，由子类提供
     */
    protected abstract int getLayoutId();

    /**
     * Fragment的显示状态改变
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This hint can arrive before onCreateView, so onVisible and onInvisible overrides must
        // not assume stateView, the handler or the dialog exist.
        if (getUserVisibleHint()) {
            visible = true;
            onVisible();
        } else {
            visible = false;
            onInvisible();
        }
    }

    /**
     * 可用于刷新之类的操作
     */
    protected void onVisible() {

    }

    /**
     * 若有刷新之类的操作，会用到这个方法
     */
    protected void onInvisible() {

    }

    /**
     * 初始化LoadingDialog
     */
    private void initLoadingDialog() {
        // Built on the host activity, which is available because this runs from onCreateView while
        // the fragment is attached.
        loadingDialog = new LoadingDialog(getActivity(), R.style.dialog_transparent_style);
    }

    /**
     * 如果网络错误，重新请求数据
     */
    protected void reloadData() {
        // Shows the loading state, then follows the refresh path: onRefresh, then loadData.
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
        // The listener is installed only for the error, empty and no-network states.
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
     * 加载数据
     */
    public void loadData() {

    }

    /**
     * 隐藏Loading界面
     */
    public void dismissLoadingDialog() {
        loadingDialog.dismissLoading();
    }

    public void showLoadingDialog(String loadingStr) {
        loadingDialog.showLoading(loadingStr);
    }

    public void showLoadingDialogDelayed(String loadingStr, long delayMillis) {
        loadingDialog.showLoading(loadingStr, delayMillis);
    }

    /**
     * 显示错误对话框
     */
    public void showErrorDialog(String errorStr) {
        loadingDialog.showError(errorStr);
    }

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
    public void startActivity(Intent intent) {
        // Only startActivity(Intent) is filtered here. A fast repeated launch is dropped with no
        // feedback.
        if (!DoubleClickChecker.isFastDoubleClick()) {
            super.startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clears pending callbacks before the fragment finishes destroying, so posted work cannot
        // touch released views.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
