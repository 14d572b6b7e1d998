/*
 * Forwards WebView load events to the single WebViewContract.Callback given at construction. Page
 * start and finish pass the URL through. A failed load reports onLoadError, and an HTTP error
 * status is reported as onPageError only for the main frame. Each override calls super first and
 * then the callback.
 */
package com.privonix.baselibrary.ui.widget.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privonix.baselibrary.contract.WebViewContract;

/**
 * 把页面加载事件转给WebViewContract.Callback
 */
public class WebViewClientImpl extends WebViewClient {

    private WebViewContract.Callback callback;

    /**
     * The callback must be non-null, since every override calls it without a check.
     */
    public WebViewClientImpl(WebViewContract.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        callback.onPageStarted(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        callback.onPageFinished(url);
    }

    /**
     * 主页面加载失败（网络错误等）
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        callback.onLoadError();
    }

    /**
     * 主页面返回HTTP错误
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Sub-resource requests such as images or scripts are skipped, so one missing image does
        // not flag the whole page; the framework calls this override only on API 23 and above.
        if (request.isForMainFrame()) {
            callback.onPageError(request.getUrl().toString());
        }
    }
}
