/*
 * Progress bar for page loads that advances on a timer instead of real load progress.
 * startProgress starts a ProgressThread, which sends target values through handler to the thread
 * that owns the bar, and the handler sets them on a 0 to 10000 scale. The thread climbs to 3000
 * over the first second and to 9000 by five seconds, and then it waits. Once finishProgress sets
 * finished, or after about sixty more seconds, completeProgress steps the bar to the end, fading
 * it and then hiding it.
 */
package com.privonix.baselibrary.ui.widget.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;

public class WebViewProgressBar extends ProgressBar {
    private int progress = 0;
    /**
     * Held above any reachable progress, so nothing fades until completeProgress lowers it to the
     * progress shown at finish time.
     */
    private int fadeThreshold = 100000;
    private boolean finished = false;
    public static final int PHASE_ONE_PROGRESS = 3000; // progress value when phase one finished
    public static final int PHASE_TWO_PROGRESS = 9000; // progress value when phase two finished
    public static final int PHASE_ONE_DURATION = 1000; // in millisecond
    public static final int PHASE_TWO_DURATION = 5000; // in millisecond
    public static final int TICK_MS = 10; // time interval in millisecond
    private ProgressThread progressThread;

    public WebViewProgressBar(Context context) {
        super(context);
    }

    public WebViewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startProgress() {
        setVisibility(VISIBLE);
        // Resetting the maximum, the progress and the flags lets the same bar restart for each
        // page.
        setMax(10000);
        setProgress(0);
        finished = false;
        fadeThreshold = 100000;
        // The old thread stops at its next sleep without completing; its queued steps are dropped.
        if (progressThread != null) { // interrupt old progressBar animationThread.
            progressThread.interrupt();
        }
        handler.removeCallbacksAndMessages(null);
        progressThread = new ProgressThread();
        progressThread.start();
    }

    // finish the progress
    public void finishProgress() {
        finished = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer and discards pending steps once the bar leaves the window.
        if (progressThread != null) {
            progressThread.interrupt();
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void completeProgress() throws InterruptedException {
        // Each step past the progress shown at finish time starts a 400 ms fade from full alpha to
        // 0.3.
        fadeThreshold = progress;
        Message message;
        int p = progress;
        // Steps of 100 every 10 ms: from 6000 the messages run 6100 up to 10100, so the last
        // message sent is always above 10000 and the handler hides the bar.
        do {
            message = new Message();
            Thread.sleep(10);
            p += 100;
            message.what = p;
            handler.sendMessage(message);
        } while (p <= 10000);
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the bar, and progress
     * and visibility change there; message.what carries the progress value.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            progress = message.what;
            setProgress(message.what);
            if (message.what > fadeThreshold) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.3f);
                alphaAnimation.setDuration(400L);
                startAnimation(alphaAnimation);
            }
            if (message.what >= 10000) {
                setVisibility(GONE);
            }
        }
    };

    public class ProgressThread extends Thread {
        public void run() {
            try {
                int elapsed = 0;
                while (!finished) {
                    Message message = new Message();

                    if (elapsed <= PHASE_ONE_DURATION) { //setProgress to PHASE_ONE_PROGRESS in PHASE_ONE_DURATION
                        sleep(TICK_MS);
                        elapsed += TICK_MS;
                        // Phase one is linear: after 10 ms it sends 3000*1/100 = 30, after 500 ms
                        // it sends 1500, and after 1000 ms it sends 3000.
                        message.what = PHASE_ONE_PROGRESS * (elapsed / TICK_MS) / (PHASE_ONE_DURATION / TICK_MS);
                        handler.sendMessage(message);

                    } else if (elapsed > PHASE_ONE_DURATION && elapsed <= PHASE_TWO_DURATION) { //advance towards PHASE_TWO_PROGRESS until PHASE_TWO_DURATION
                        sleep(TICK_MS);
                        elapsed += TICK_MS;
                        // Phase two counts the ticks past the first second, minus one: entering at
                        // 3000 ms gives elapsed 3010 and 200 ticks, 6000*200/400 = 3000, so it
                        // sends 6000; the last step, at 5010 ms, sends 9000.
                        int x = (PHASE_TWO_PROGRESS - PHASE_ONE_PROGRESS) * ((elapsed - PHASE_ONE_DURATION) / TICK_MS - 1) / ((PHASE_TWO_DURATION - PHASE_ONE_DURATION) / TICK_MS);
                        message.what = PHASE_ONE_PROGRESS + x;
                        handler.sendMessage(message);

                    } else if (elapsed > PHASE_TWO_DURATION) {
                        // After five seconds the bar holds still and checks finished every 60 ms;
                        // after 1000 checks, about 60 s, it finishes on its own.
                        for (int p = 1; p <= 1000; p++) {
                            sleep(60);
                            if (p == 1000)
                                finishProgress();
                            if (finished) {
                                completeProgress();
                                return;
                            }
                        }

                    }
                }
                // Reached when finished is set during the first two phases.
                completeProgress();
            } catch (InterruptedException e) {
                // Interrupts from startProgress and onDetachedFromWindow end the thread here, and
                // the bar stays as it was.
                e.printStackTrace();
            }
        }
    }
}
