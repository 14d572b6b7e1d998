/*
 * A verification-code button that setState moves between a disabled sending label, a disabled
 * sixty-second countdown, and its normal enabled label.
 */
package com.tellevo.nananzui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class VerifyView extends AppCompatTextView {
    private static final int STATE_SENDING = 1;
    private static final int STATE_COUNTDOWN = 2;
    private static final int COUNTDOWN_SECONDS = 60;

    private final CharSequence normalText;
    private int seconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Starting from 60, the labels run from 60s down to 1s, one a second; the tick after
            // 1s finds 0 and re-enables the view.
            if (seconds > 0) {
                setText(seconds + "s");
                seconds--;
                postDelayed(this, 1000);
            } else {
                setEnabled(true);
                setText(normalText);
            }
        }
    };

    public VerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The label set in the layout, restored whenever the countdown ends or the state is reset.
        normalText = getText();
    }

    public void setState(int state) {
        // Cancels any pending tick first, so a reset or a new countdown is not overwritten by an
        // old one and two countdowns never run at once.
        removeCallbacks(tick);
        switch (state) {
            case STATE_SENDING:
                setEnabled(false);
                setText("发送中...");
                break;
            case STATE_COUNTDOWN:
                setEnabled(false);
                seconds = COUNTDOWN_SECONDS;
                tick.run();
                break;
            default:
                setEnabled(true);
                setText(normalText);
                break;
        }
    }
}
