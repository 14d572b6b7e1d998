// Stand-in for LRecyclerView (com.github.jdsjlzx): LuRecyclerView, the load-more list without the pull-refresh header
// (refreshing is set from outside, e.g. by a SwipeRefreshLayout); tells an LScrollListener the scroll direction and
// the distance scrolled from the top
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

public class LuRecyclerView extends LRecyclerView {
    private LScrollListener scrollListener;
    private int scrolledX;
    private int scrolledY;

    public LuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = null;
    }

    public void setLScrollListener(LScrollListener listener) {
        scrollListener = listener;
    }

    /** While refreshing, scrolling to the end does not load more. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (scrollListener != null) {
            scrolledX = Math.max(0, scrolledX + dx);
            scrolledY = Math.max(0, scrolledY + dy);
            if (dy > 0) {
                scrollListener.onScrollUp();
            } else if (dy < 0) {
                scrollListener.onScrollDown();
            }
            scrollListener.onScrolled(scrolledX, scrolledY);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(state);
        }
    }

    public interface LScrollListener {
        void onScrollUp();

        void onScrollDown();

        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }
}
