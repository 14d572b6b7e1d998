/*
 * Hosts a WebView screen whose page events decide which view the title-activity base shows.
 * initWebView configures the settings and installs the chrome client, the page client and a
 * JavaScript bridge, and each of them gets this activity as its callback. Those objects report
 * back through the WebViewContract.Callback methods. A page start clears loadFailed, and a load
 * error sets it and shows the error view. A page finish stops the progress bar and shows the
 * content only when no error was recorded since that start.
 */
package com.privonix.baselibrary.ui.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.privonix.baselibrary.R;
import com.privonix.baselibrary.contract.WebViewContract;
import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseTitleActivity;
import com.privonix.baselibrary.ui.widget.webview.JavaScriptBridge;
import com.privonix.baselibrary.ui.widget.webview.WebViewChromeClient;
import com.privonix.baselibrary.ui.widget.webview.WebViewClientImpl;
import com.privonix.baselibrary.ui.widget.webview.WebViewProgressBar;

public class WebViewActivity extends BaseTitleActivity implements WebViewContract.Callback {

    protected WebView webView;
    protected WebViewProgressBar mProgressBar;
    /**
     * Set by onLoadError and cleared by onPageStarted; onPageFinished checks it so that it does
     * not replace the error view with content.
     */
    private boolean loadFailed;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initWebView();
        mProgressBar = ViewFinder.findView(this, R.id.progressbar);
        // The bar keeps animating on its own thread until onPageFinished calls finishProgress or the bar
        // leaves the window.
        mProgressBar.startProgress();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        webView = ViewFinder.findView(this, R.id.webView);
        WebSettings settings = webView.getSettings();
        // 设置WebView是否使用预览模式加载界面。
        settings.setLoadWithOverviewMode(false);
        settings.setSaveFormData(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // 隐藏webview缩放按钮
        settings.setDisplayZoomControls(false);
        // 是否开启缓存
        settings.setAppCacheEnabled(true);
        // 设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 启用js功能
        settings.setJavaScriptEnabled(true);
        // 是不显示网络图像
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // setMixedContentMode exists only from API 21, so older versions skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 控制text大小
        settings.setTextZoom(100);
        webView.setWebChromeClient(new WebViewChromeClient(this));
        webView.setWebViewClient(new WebViewClientImpl(this));
        // Scripts in the page see the bridge as a global JavaScript object named injectedObject.
        webView.addJavascriptInterface(new JavaScriptBridge(this), "injectedObject");
    }


    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history; only when no earlier page remains does the
        // activity's default back handling run.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroy runs after super.onDestroy, and the WebView must not be used after this call.
        webView.destroy();
    }

    @Override
    public void onPageStarted(String url) {
        // Each new navigation starts without a failure, so a page that failed earlier can show its
        // content once a later load of it succeeds.
        loadFailed = false;
    }

    @Override
    public void onPageFinished(String url) {
        mProgressBar.finishProgress();
        // A failed load also finishes: its error view stays until a retry loads the page.
        if (!loadFailed) {
            showContentView();
        }
    }

    @Override
    public void onPageError(String url) {

    }

    @Override
    public void onPageReset() {

    }

    @Override
    public void onLoadError() {
        loadFailed = true;
        showErrorView();
    }


}
