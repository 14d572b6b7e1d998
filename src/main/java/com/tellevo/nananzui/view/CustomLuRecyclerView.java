/*
 * Load-more list that completes loads and decides the end of data against a page size shared with
 * CustomRecyclerView.
 */
package com.tellevo.nananzui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.jdsjlzx.recyclerview.LuRecyclerView;

/**
 * 加载更多的分页列表（刷新由外层 SwipeRefreshLayout 负责），每页 PAGE_SIZE 条
 */
public class CustomLuRecyclerView extends LuRecyclerView {
    /**
     * Taken from CustomRecyclerView so both list types page by the same size.
     */
    public static final int PAGE_SIZE = CustomRecyclerView.PAGE_SIZE;

    public CustomLuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshComplete() {
        refreshComplete(PAGE_SIZE);
    }

    public boolean isWithinPageSize(int size) {
        // A page with fewer rows than PAGE_SIZE is the last; a full page means more may follow.
        return size < PAGE_SIZE;
    }

    /**
     * Completes the load with the given count first, then sets the no-more state.
     */
    public void updateNoMore(boolean noMore, int minCount) {
        refreshComplete(minCount);
        setNoMore(noMore);
    }

    /**
     * Every error shows the same network-error state, whatever the exception.
     */
    public void handleError(Throwable e) {
        showNetWorkError();
    }
}
