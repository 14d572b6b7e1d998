/*
 * Fixes the inherited paging list at ten items a page: refreshes end with that size, returned
 * batches are compared with it to detect the last page, and any error shows the network-error
 * state.
 */
package com.tellevo.nananzui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

/**
 * 下拉刷新、加载更多的分页列表，每页 PAGE_SIZE 条
 */
public class CustomRecyclerView extends LRecyclerView {
    public static final int PAGE_SIZE = 10;

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshComplete() {
        refreshComplete(PAGE_SIZE);
    }

    /**
     * 返回条数不足一页，说明没有更多
     */
    public boolean isWithinPageSize(int size) {
        // Size 7 gives true; 10 gives false, so a completely full last page is only recognised by
        // the next, shorter batch.
        return size < PAGE_SIZE;
    }

    /**
     * 列表至少有 minCount 条时才显示“没有更多”
     */
    public void updateNoMore(boolean noMore, int minCount) {
        refreshComplete(minCount);
        setNoMore(noMore);
    }

    public void handleError(Throwable e) {
        showNetWorkError();
    }
}
