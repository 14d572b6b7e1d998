/*
 * An empty bridge class whose constructor accepts a callback and stores nothing, so it holds no
 * state.
 */
package com.privonix.baselibrary.ui.widget.webview;

import com.privonix.baselibrary.contract.WebViewContract;

/**
 * 以injectedObject之名注入页面的对象，页面暂无可调用的方法
 */
public class JavaScriptBridge {

    public JavaScriptBridge(WebViewContract.Callback callback) {
    }
}
