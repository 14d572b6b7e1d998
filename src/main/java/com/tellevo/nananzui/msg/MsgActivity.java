/*
 * Message screen with three tabs sharing one recycler view; the selected tab decides which
 * endpoint loads and which adapter is shown. loadData resets page to 1 and loads in refresh mode,
 * and a successful refresh installs a new adapter. onLoadMore appends the next page to the adapter
 * the last refresh installed. page is shared by all tabs, and each successful response advances
 * it.
 */
package com.tellevo.nananzui.msg;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.privonix.baselibrary.base.BaseTitleActivity;
import com.privonix.baselibrary.util.ViewFinder;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.http.entity.MsgLike;
import com.tellevo.nananzui.http.entity.MsgSystem;
import com.tellevo.nananzui.msg.adapter.MsgLikeAdapter;
import com.tellevo.nananzui.msg.adapter.MsgSystemAdapter;
import com.tellevo.nananzui.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 消息：赞、评论、系统消息三个分页列表
 */
public class MsgActivity extends BaseTitleActivity implements TabLayout.OnTabSelectedListener,
        OnRefreshListener, OnLoadMoreListener {

    /**
     * Tab order matters: load treats index 2 as system messages, 0 as recommend likes, and any
     * other index as post likes.
     */
    private static final String[] TABS = {"赞", "评论", "系统消息"};

    private CustomRecyclerView recyclerView;
    private MsgLikeAdapter likeAdapter;
    private MsgSystemAdapter systemAdapter;
    /**
     * Index of the selected tab; the default 0 matches the first tab added.
     */
    private int tab;
    /**
     * Next page to request: loadData sets it to 1, and each successful onNext increments it.
     */
    private int page;

    @Override
    protected int getLayoutId() {
        return R.layout.msg_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleText("消息");
        TabLayout tabLayout = ViewFinder.findView(this, R.id.tab_layout);
        for (String title : TABS) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.addOnTabSelectedListener(this);
        recyclerView = ViewFinder.findView(this, R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setEmptyView(ViewFinder.findView(this, R.id.empty_view));
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        reloadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        page = 1;
        load(true);
    }

    @Override
    public void onLoadMore() {
        load(false);
    }

    @Override
    public void onTabSelected(TabLayout.Tab selected) {
        tab = selected.getPosition();
        reloadData();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    private void load(final boolean refresh) {
        // System messages use their own item type and adapter; the other two tabs share the
        // MsgLike path below.
        if (tab == 2) {
            ApiClient.getInstance().getSystemMessages(new PageSubscriber<MsgSystem>(refresh) {
                @Override
                void show(List<MsgSystem> list) {
                    if (refresh) {
                        // A refresh replaces the adapter, so rows from another tab or earlier
                        // pages don't remain.
                        systemAdapter = new MsgSystemAdapter(list);
                        recyclerView.setAdapter(new LRecyclerViewAdapter(systemAdapter));
                    } else {
                        // Assumes an earlier refresh of this tab created systemAdapter.
                        systemAdapter.addMessages(list);
                    }
                }
            }, page);
            return;
        }
        PageSubscriber<MsgLike> subscriber = new PageSubscriber<MsgLike>(refresh) {
            @Override
            void show(List<MsgLike> list) {
                if (refresh) {
                    likeAdapter = new MsgLikeAdapter(MsgActivity.this, list);
                    recyclerView.setAdapter(new LRecyclerViewAdapter(likeAdapter));
                } else {
                    likeAdapter.addData(list);
                }
            }
        };
        if (tab == 0) {
            ApiClient.getInstance().getRecommendLikes(subscriber, page);
        } else {
            ApiClient.getInstance().getPostLikes(subscriber, page);
        }
    }

    /**
     * An inner class so it can use page, recyclerView and the activity's view-state methods; each
     * subclass supplies show to install or extend its adapter.
     */
    private abstract class PageSubscriber<T> extends Subscriber<List<T>> {

        private final boolean refresh;

        PageSubscriber(boolean refresh) {
            this.refresh = refresh;
        }

        abstract void show(List<T> list);

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // A failed refresh shows the error view; a failed load more only passes the error to
            // the list, so rows already loaded stay.
            if (refresh) {
                showErrorView();
            } else {
                recyclerView.handleError(e);
            }
        }

        @Override
        public void onNext(List<T> list) {
            // Incremented before show, so the next load more asks for the following page.
            page++;
            recyclerView.refreshComplete();
            if (refresh) {
                showContentView();
            }
            // A null list is shown as empty rather than passed on.
            show(list != null ? list : new ArrayList<T>());
            // Paging ends when the list is null or isWithinPageSize reports fewer rows than a full
            // page.
            recyclerView.setNoMore(list == null || recyclerView.isWithinPageSize(list.size()));
        }
    }
}
