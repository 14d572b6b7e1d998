/*
 * While the view is scrolled to the top, a downward drag grows the header's layout height by half
 * the drag distance and consumes the move; on release or cancel, the height animates back to the
 * base height in 200ms. headerHeight holds that base and stays 0 until setHeaderLayoutParams runs,
 * so call it before the user can drag. startY holds the drag origin, with -1 meaning none.
 */
package com.tellevo.nananzui.view.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Its one child is a vertical LinearLayout: the first child of that is the header, whose height the pull stretches
 * (a centre-cropped image filling the header zooms with it); the rest is the content.
 */
public class PullToZoomScrollViewEx extends ScrollView {
    private View headerView;
    private int headerHeight;
    private float startY = -1;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Reads the header once the inflated children exist; if the first child is not a
        // ViewGroup, this line throws.
        headerView = ((ViewGroup) getChildAt(0)).getChildAt(0);
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        headerHeight = params.height;
        headerView.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (getScrollY() == 0) {
                    // The origin is the first move seen at the top, not the down event, so a drag
                    // that scrolls the content up to the top only stretches the header from that
                    // point.
                    if (startY < 0) {
                        startY = ev.getY();
                    }
                    float pull = ev.getY() - startY;
                    if (pull > 0) {
                        // A 120px pull adds 60px; returning true keeps the ScrollView from also
                        // handling the move.
                        setHeaderHeight(headerHeight + (int) (pull / 2));
                        return true;
                    }
                    // An upward or zero pull restores the base height and lets the ScrollView
                    // scroll normally.
                    setHeaderHeight(headerHeight);
                } else {
                    startY = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                if (headerView.getLayoutParams().height > headerHeight) {
                    ValueAnimator animator = ValueAnimator.ofInt(headerView.getLayoutParams().height, headerHeight);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            setHeaderHeight((Integer) animation.getAnimatedValue());
                        }
                    });
                    animator.setDuration(200).start();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        // Skips setLayoutParams when the height is unchanged, which avoids a relayout on every
        // move.
        if (params.height != height) {
            params.height = height;
            headerView.setLayoutParams(params);
        }
    }
}
