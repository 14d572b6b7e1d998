// Stand-in for LRecyclerView (com.github.jdsjlzx): a RecyclerView that gives its LRecyclerViewAdapter a pull-refresh
// header and a load-more footer; calls OnRefreshListener when pulled down far enough and OnLoadMoreListener when
// scrolled to the last item; keeps the refreshing, loading, no-more and load-error states and shows an empty view
// in its place while the inner adapter has no items
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    private static final int FOOTER_HIDDEN = 0;
    private static final int FOOTER_LOADING = 1;
    private static final int FOOTER_NO_MORE = 2;
    private static final int FOOTER_ERROR = 3;

    // null in lists without pull refresh
    TextView refreshHeader;
    private final TextView footerView;
    private final int stateViewHeight;
    private int footerState;

    private LRecyclerViewAdapter wrapAdapter;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private View emptyView;

    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private int pageSize = 10;
    private float lastY = -1;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateViewHeight = (int) (50 * getResources().getDisplayMetrics().density);
        refreshHeader = createStateView(context);
        footerView = createStateView(context);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerState == FOOTER_ERROR && loadMoreListener != null) {
                    startLoadMore();
                }
            }
        });
    }

    private TextView createStateView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF999999);
        view.setTextSize(14);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    private static void setHeight(View view, int height) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(emptyObserver);
        }
        wrapAdapter = (LRecyclerViewAdapter) adapter;
        wrapAdapter.refreshHeader = refreshHeader;
        wrapAdapter.footerView = footerView;
        super.setAdapter(adapter);
        adapter.registerAdapterDataObserver(emptyObserver);
        checkEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    private void checkEmpty() {
        if (emptyView != null && wrapAdapter != null) {
            boolean empty = wrapAdapter.getInnerAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) {
            setFooterState(FOOTER_HIDDEN);
        }
    }

    /** Ends refreshing and loading; with no more items the footer says so only if the list has pageSize items. */
    public void refreshComplete(int pageSize) {
        this.pageSize = pageSize;
        if (refreshing) {
            refreshing = false;
            if (refreshHeader != null) {
                setHeight(refreshHeader, 0);
            }
        }
        if (loadingMore) {
            loadingMore = false;
            setFooterState(FOOTER_HIDDEN);
        }
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        boolean full = wrapAdapter != null && wrapAdapter.getInnerAdapter().getItemCount() >= pageSize;
        setFooterState(noMore && full ? FOOTER_NO_MORE : FOOTER_HIDDEN);
    }

    /** A refresh or load that failed: ends refreshing; a failed load leaves a footer that retries when tapped. */
    public void showNetWorkError() {
        if (loadingMore) {
            loadingMore = false;
            setFooterState(FOOTER_ERROR);
        }
        refreshComplete(pageSize);
    }

    private void setFooterState(int state) {
        footerState = state;
        if (state == FOOTER_LOADING) {
            footerView.setText("正在加载...");
        } else if (state == FOOTER_NO_MORE) {
            footerView.setText("没有更多了");
        } else if (state == FOOTER_ERROR) {
            footerView.setText("加载失败，点击重试");
        }
        setHeight(footerView, state == FOOTER_HIDDEN ? 0 : stateViewHeight);
    }

    private void startLoadMore() {
        loadingMore = true;
        setFooterState(FOOTER_LOADING);
        loadMoreListener.onLoadMore();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Load more starts only under a LinearLayoutManager, which includes GridLayoutManager
        // since it extends it. LRecyclerView also handles StaggeredGridLayoutManager, which never
        // triggers load more here.
        if (dy > 0 && loadMoreListener != null && loadMoreEnabled && !refreshing && !loadingMore && !noMore
                && wrapAdapter != null && wrapAdapter.getInnerAdapter().getItemCount() > 0
                && getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= wrapAdapter.getItemCount() - 2) {
            startLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshHeader != null && pullRefreshEnabled && refreshListener != null && !refreshing) {
            int height = refreshHeader.getLayoutParams().height;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (lastY == -1) {
                        lastY = e.getRawY();
                    }
                    float dy = (e.getRawY() - lastY) / 2;
                    lastY = e.getRawY();
                    // pulling at the top of the list opens the header instead of scrolling
                    if (refreshHeader.getParent() != null && (dy > 0 || height > 0)) {
                        height = Math.max(0, (int) (height + dy));
                        refreshHeader.setText(height >= stateViewHeight ? "释放立即刷新" : "下拉刷新");
                        setHeight(refreshHeader, height);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = -1;
                    if (height >= stateViewHeight) {
                        refreshing = true;
                        refreshHeader.setText("正在刷新...");
                        setHeight(refreshHeader, stateViewHeight);
                        refreshListener.onRefresh();
                        return true;
                    } else if (height > 0) {
                        setHeight(refreshHeader, 0);
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(e);
    }
}
