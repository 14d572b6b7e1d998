/*
 * A dialog that shows either a spinner with optional text or a text-only message, built in code as
 * a translucent black vertical layout. One Handler posts every delayed action. Each show, delayed
 * show or dismiss first clears all pending posts, so only the most recent request can take effect.
 * Messages from showError and showTip close themselves after 1.5 seconds.
 */
package com.privonix.baselibrary.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载、错误和提示信息的对话框。错误和提示信息显示一段时间后自动关闭。
 */
public class LoadingDialog extends Dialog {

    private static final long MESSAGE_MILLIS = 1500;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the dialog.
     */
    private final Handler handler = new Handler();
    private final ProgressBar progressBar;
    private final TextView messageText;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        int padding = ViewFinder.dp2px(16.0F);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xCC000000);
        progressBar = new ProgressBar(context);
        messageText = new TextView(context);
        messageText.setTextColor(Color.WHITE);
        layout.addView(progressBar);
        layout.addView(messageText);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    public void showLoading(String loadingStr) {
        show(loadingStr, true);
    }

    /**
     * delayMillis后显示，之前调用dismissLoading或cancelLoading则不显示
     */
    public void showLoading(final String loadingStr, long delayMillis) {
        // Clearing first replaces any earlier pending show or auto-dismiss, so two quick calls
        // leave only the second one scheduled.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoading(loadingStr);
            }
        }, delayMillis);
    }

    public void showError(String errorStr) {
        showMessage(errorStr);
    }

    public void showError(final String errorStr, long delayMillis) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showError(errorStr);
            }
        }, delayMillis);
    }

    public void showTip(String tipStr) {
        showMessage(tipStr);
    }

    public void dismissLoading() {
        handler.removeCallbacksAndMessages(null);
        dismiss();
    }

    public void cancelLoading() {
        handler.removeCallbacksAndMessages(null);
        cancel();
    }

    /**
     * show clears pending posts before this dismiss is queued, so a new message restarts the 1500
     * ms timer instead of being closed by an older one.
     */
    private void showMessage(String message) {
        show(message, false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, MESSAGE_MILLIS);
    }

    private void show(String message, boolean loading) {
        handler.removeCallbacksAndMessages(null);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        messageText.setText(message);
        // The text view collapses when the message is null or empty, so showLoading(null) shows
        // only the spinner.
        messageText.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        show();
    }
}
