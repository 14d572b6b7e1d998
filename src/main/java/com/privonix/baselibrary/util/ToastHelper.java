/*
 * Shows toasts through the application context. showLong and showShort reuse one static Toast,
 * while showCustomToast builds a new centered toast from dialog_tip_toast on each call.
 */
package com.privonix.baselibrary.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.privonix.baselibrary.AppContext;
import com.privonix.baselibrary.R;

/**
 * 全局吐司工具类,必须确保在主线程中使用
 */
public class ToastHelper {

    /**
     * Shared by showLong and showShort. Later calls only replace the text, so a toast already on
     * screen is updated in place rather than queued.
     */
    private static Toast toast;

    public static void showLong(String msgString) {
        if(toast == null) {
            toast = Toast.makeText(AppContext.getContext(), msgString, Toast.LENGTH_LONG);
        } else {
            // The duration is fixed when the toast is first created. For example, if showShort ran
            // first, a later showLong is still LENGTH_SHORT.
            toast.setText(msgString);
        }
        toast.show();
    }

    public static void showShort(String msgString) {
        if(toast == null) {
            toast = Toast.makeText(AppContext.getContext(), msgString, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msgString);
        }
        toast.show();
    }

    /**
     * 自定义toast
     */
    public static void showCustomToast(String msgString) {
        LayoutInflater inflater = LayoutInflater.from(AppContext.getContext());
        View layout = inflater.inflate(R.layout.dialog_tip_toast, null);
        TextView text = layout.findViewById(R.id.content_tv);
        text.setText(msgString);
        // This local Toast shadows the static field, so every custom toast is separate and does
        // not affect the shared one.
        Toast toast = new Toast(AppContext.getContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
