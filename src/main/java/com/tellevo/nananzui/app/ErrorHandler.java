/*
 * Maps a request failure to a short toast: an ApiException shows its own message, an IOException
 * shows a network prompt, and anything else shows a generic failure text.
 */
package com.tellevo.nananzui.app;

import android.content.Context;

import com.privonix.baselibrary.util.ToastHelper;
import com.tellevo.nananzui.http.ApiException;

import java.io.IOException;

/**
 * 请求失败时提示用户：服务器返回的错误显示其消息，网络错误提示检查网络
 */
public class ErrorHandler {

    public static void handle(Throwable e) {
        if (e instanceof ApiException) {
            ToastHelper.showShort(e.getMessage());
        } else if (e instanceof IOException) {
            ToastHelper.showShort("网络连接失败，请检查网络");
        } else {
            ToastHelper.showShort("请求失败");
        }
    }

    /**
     * The context is ignored; this overload only delegates to handle(e).
     */
    public static void handle(Context context, Throwable e) {
        handle(e);
    }
}
