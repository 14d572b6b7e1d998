/*
 * Declares the callback interface through which WebView page-load events reach the screen that
 * hosts the page.
 */
package com.privonix.baselibrary.contract;

/**
 * WebView页面事件的回调
 */
public interface WebViewContract {

    interface Callback {

        void onPageStarted(String url);

        void onPageFinished(String url);

        void onPageError(String url);

        void onPageReset();

        void onLoadError();
    }
}
