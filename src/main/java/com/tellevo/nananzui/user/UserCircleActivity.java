/*
 * Paged list of the user's circles with pull-to-refresh and load-more. loadData resets page to 1
 * and starts a refreshing request, and onLoadMore requests the next page and appends it.
 * loadCircles sends page to the API. On the result it advances page, replaces or appends the
 * adapter data, and marks the list finished when isWithinPageSize holds for the result or the
 * result is missing. Tapping a row opens that circle.
 */
package com.tellevo.nananzui.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseTitleActivity;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.http.entity.Circle;
import com.tellevo.nananzui.user.adapter.UserCircleAdapter;
import com.tellevo.nananzui.view.CustomRecyclerView;
import com.tellevo.nananzui.view.recyclerview.DividerDecoration2;
import com.tellevo.nananzui.widget.RecyclerEmptyView;

import rx.Subscriber;

import java.util.List;

public class UserCircleActivity extends BaseTitleActivity implements OnItemClickListener,
        OnLoadMoreListener, OnRefreshListener {

    private CustomRecyclerView recyclerView;
    private UserCircleAdapter adapter;
    private LRecyclerViewAdapter wrapperAdapter;
    private RecyclerEmptyView emptyView;
    /**
     * Next page to request. It is 1 after loadData and is incremented after each result, so after
     * the first load a load-more asks for page 2.
     */
    private int page;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_recycler_view;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = ViewFinder.findView(this, R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = ViewFinder.findView(this, R.id.empty_view);
        recyclerView.setEmptyView(emptyView);
        reloadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        page = 1;
        loadCircles(true);
    }

    @Override
    public void onLoadMore() {
        loadCircles(false);
    }


    /**
     * refresh chooses between replacing the data and appending it. page is read when the request
     * is made, before any result arrives.
     */
    private void loadCircles(final boolean refresh) {
        ApiClient.getInstance().getUserCircles(new Subscriber<List<Circle>>() {
            @Override
            public void onNext(List<Circle> list) {
                loadComplete(list);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.e(e, "loadFail");
                // With nothing shown yet, the whole screen switches to the error view; otherwise
                // the list keeps its rows and reports the error itself.
                if (adapter == null || adapter.getItemCount() == 0) {
                    showErrorView();
                } else {
                    recyclerView.handleError(e);
                }
            }

            public void loadComplete(List<Circle> circles) {
                page++;
                recyclerView.refreshComplete();
                if (refresh) {
                    showContentView();
                    recyclerView.setNoMore(false);
                    // The adapter, wrapper, divider and listeners are set up once, on the first
                    // successful refresh. The refresh and load-more listeners are registered only
                    // here, after the adapter exists, and the append branch relies on that.
                    if (adapter == null) {
                        adapter = new UserCircleAdapter(UserCircleActivity.this);
                        adapter.setData(circles);
                        wrapperAdapter = new LRecyclerViewAdapter(adapter);
                        wrapperAdapter.setOnItemClickListener(UserCircleActivity.this);
                        recyclerView.setAdapter(wrapperAdapter);
                        recyclerView.addItemDecoration(DividerDecoration2.createDefault(UserCircleActivity.this));
                        recyclerView.setOnRefreshListener(UserCircleActivity.this);
                        recyclerView.setOnLoadMoreListener(UserCircleActivity.this);
                    } else {
                        adapter.setData(circles);
                        wrapperAdapter.notifyDataSetChanged();
                    }
                } else {
                    adapter.addData(circles);
                }
                // A null list, or one for which isWithinPageSize is true, ends paging; a later
                // refresh resets this flag.
                if (circles == null || recyclerView.isWithinPageSize(circles.size())) {
                    recyclerView.setNoMore(true);
                }
            }
        }, page);
    }

    @Override
    public void onItemClick(View view, int position) {
        Circle circle = adapter.getItem(position);
        IntentLauncher.openCircle(this, circle);
    }
}
