/*
 * Shows or hides the soft keyboard through the InputMethodManager obtained from the given context.
 */
package com.privonix.baselibrary.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示和隐藏
 */
public class KeyboardUtils {

    public static void showSoftInput(View view, Context context) {
        // Focus is requested first because the input method shows only for the view that has
        // focus.
        view.requestFocus();
        getManager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(View view, Context context) {
        // Hiding uses the view's window token, so the view must be attached to a window.
        getManager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager getManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
